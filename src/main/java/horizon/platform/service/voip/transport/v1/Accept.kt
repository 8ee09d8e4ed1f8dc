package horizon.platform.service.voip.transport.v1

import shared.JsonCodec
import kotlinx.serialization.Serializable

/**
 * No SerialName here, so the JSON key is camelCase "userId", unlike its snake_case siblings.
 */
@Serializable
data class Accept(val userId: String) {
    fun toJson(): String = JsonCodec.json.encodeToString(Accept.serializer(), this)
}
