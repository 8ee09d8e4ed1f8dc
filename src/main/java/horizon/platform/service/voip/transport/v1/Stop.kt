/*
 * Serializable stop message naming a user id, encoded by the same JsonCodec.DEFAULT.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class Stop(val userId: String) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
