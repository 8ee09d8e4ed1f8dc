/*
 * Carries one error key, serialized as "error_key" and defaulting to Unknown when absent; toJson
 * uses the shared default codec.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MultiplayerErrorOptions(
    @SerialName("error_key")
    val errorKey: MultiplayerErrorErrorKey = MultiplayerErrorErrorKey.Unknown
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
