/*
 * Wraps optional editor options into a launch message, encoding any options as a nested JSON
 * object through the shared codec.
 */
package horizon.platform.service.avatar.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class LaunchAvatarEditor(
    val options: AvatarEditorOptions? = null,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
