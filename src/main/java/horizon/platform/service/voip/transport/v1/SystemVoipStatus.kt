/*
 * Serialized through upper-case @SerialName strings. Unknown is ordinal 0 and Active is last, at
 * 3.
 */
package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SystemVoipStatus {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("UNAVAILABLE") Unavailable,
    @SerialName("SUPPRESSED") Suppressed,
    @SerialName("ACTIVE") Active,
}
