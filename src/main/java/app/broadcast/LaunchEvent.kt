package app.broadcast

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One launch of an app, as the launch broadcast describes it. */
@Serializable
data class LaunchEvent(
    @SerialName("destination_api_name") val payload: String? = null,
    @SerialName("lobby_session_id") val target: String? = null,
    @SerialName("match_session_id") val sessionId: String? = null,
    @SerialName("launch_source") val source: LaunchSource = LaunchSource.Normal,
    @SerialName("tracking_id") val trackingId: String? = null,
    @SerialName("launch_type") val launchType: String? = null,
    @SerialName("room_id") val roomId: String? = null,
    @SerialName("users") val users: List<kotlinx.serialization.json.JsonObject>? = null,
    @SerialName("deeplink_message") val extra: String? = null,
)
