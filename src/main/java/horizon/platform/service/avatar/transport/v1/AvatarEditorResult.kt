/*
 * Wraps a nullable flag for whether the request was sent, encoding itself to JSON through the
 * shared default codec.
 */
package horizon.platform.service.avatar.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AvatarEditorResult(
    @SerialName("request_sent")
    val requestSent: Boolean? = null,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
