/*
 * Wraps linked accounts in a JSON object under the unrenamed key linkedAccounts, encoded by the
 * shared default codec.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class LinkedAccountArray(
  val linkedAccounts: List<LinkedAccount>
) {
  fun toJson(): String {
    return JsonCodec.DEFAULT.encode(serializer(), this)
  }
}
