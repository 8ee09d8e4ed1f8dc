/*
 * Holds one linked account with snake_case JSON keys and encodes it through the shared default
 * codec.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LinkedAccount(
  @SerialName("access_token") val accessToken: String? = null,
  @SerialName("service_provider") val serviceProvider: ServiceProvider = ServiceProvider.Unknown,
  @SerialName("user_id") val userId: String
) {
  fun toJson(): String {
    return JsonCodec.DEFAULT.encode(serializer(), this)
  }
}
