/*
 * Three-value wire enum serialized by @SerialName as UNKNOWN, MUTED or UNMUTED.
 */
package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VoipMuteState {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("MUTED") Muted,
    @SerialName("UNMUTED") Unmuted,
}
