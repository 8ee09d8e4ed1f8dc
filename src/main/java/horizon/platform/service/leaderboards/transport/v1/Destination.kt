package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * @property apiName The name of the destination.
 * @property deeplinkMessage The deeplink message for this destination.
 * @property displayName The display name of the destination.
 * @property shareableUri The shareable URI for the destination.
 */
@Serializable
data class Destination(
    val apiName: String,
    val deeplinkMessage: String? = null,
    val displayName: String,
    val shareableUri: String? = null,
) {

    /**
     * Default Json settings leave out null optional fields when encoding; apiName and displayName
     * must be present to decode.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
