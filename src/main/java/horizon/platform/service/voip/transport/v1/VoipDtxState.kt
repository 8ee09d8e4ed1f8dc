/*
 * Three-value wire enum serialized by @SerialName, with Unknown kept apart from both Enabled and
 * Disabled.
 */
package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VoipDtxState {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("ENABLED") Enabled,
    @SerialName("DISABLED") Disabled,
}
