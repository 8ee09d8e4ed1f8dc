package horizon.platform.service.users.transport.v1

import codec.JsonCodec
import kotlinx.serialization.Serializable

@Serializable data class LaunchBlockFlow(val userId: String) {
  fun toJson(): String = JsonCodec.json.encode(serializer(), this)
}
