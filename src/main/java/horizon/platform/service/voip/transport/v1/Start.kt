/*
 * Serializable start message naming a user id, which toJson encodes with JsonCodec.DEFAULT.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class Start(val userId: String) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
