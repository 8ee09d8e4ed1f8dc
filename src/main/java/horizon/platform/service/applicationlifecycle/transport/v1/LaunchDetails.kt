/*
 * Describes how an application was launched as a JSON-ready record. Most keys are snake_case,
 * while lobbySessionId, matchSessionId and users keep their property names as keys.
 */
package horizon.platform.service.applicationlifecycle.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LaunchDetails(
    @SerialName("deeplink_message")
    val deeplinkMessage: String? = null,
    @SerialName("destination_api_name")
    val destinationApiName: String? = null,
    @SerialName("launch_source")
    val launchSource: String? = null,
    @SerialName("type")
    val launchType: LaunchType = LaunchType.Unknown,
    val lobbySessionId: String? = null,
    val matchSessionId: String? = null,
    @SerialName("tracking_id")
    val trackingId: String? = null,
    val users: List<User>? = null,
) {
  /**
   * Uses the default Json settings, which leave out properties still at their defaults, so
   * LaunchDetails(trackingId = "t") encodes as {"tracking_id":"t"}.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
