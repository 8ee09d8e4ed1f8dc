/*
 * Serializable block-flow request carrying one user id; with no SerialName, its JSON key is
 * userId.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable data class LaunchBlockFlow(val userId: String) {
  fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
