/*
 * Message carrying a user id, encoded to JSON under the key userId.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class Accept(val userId: String) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(Accept.serializer(), this)
}
