/*
 * Carries a friend-request flow's outcome and serializes it to a JSON object.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LaunchFriendRequestFlowResult(
    @SerialName("did_cancel") val didCancel: Boolean,
    @SerialName("did_send_request") val didSendRequest: Boolean
) {
    /**
     * With the default Json, output looks like {"did_cancel":false,"did_send_request":true}.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
