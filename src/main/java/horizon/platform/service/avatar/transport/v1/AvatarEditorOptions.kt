/*
 * Holds an optional source override and encodes itself to JSON with the shared default codec.
 */
package horizon.platform.service.avatar.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvatarEditorOptions(
    @SerialName("source_override")
    val sourceOverride: String = "",
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
