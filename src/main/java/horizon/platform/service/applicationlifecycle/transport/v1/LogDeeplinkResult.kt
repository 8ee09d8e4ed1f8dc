/*
 * Reports the outcome of a deeplink launch, keyed by tracking id and encoded to JSON by toJson.
 */
package horizon.platform.service.applicationlifecycle.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Neither property has a default, so decoding fails when either key is missing.
 */
@Serializable
data class LogDeeplinkResult(
    @SerialName("tracking_id")
    val trackingId: String,
    val result: LaunchResult,
) {
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
