/*
 * Each @SerialName equals its constant name, for example B64000, so the number travels inside a
 * JSON string, not as a JSON number.
 */
package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VoipBitrate {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("B16000") B16000,
    @SerialName("B24000") B24000,
    @SerialName("B32000") B32000,
    @SerialName("B64000") B64000,
    @SerialName("B96000") B96000,
    @SerialName("B128000") B128000,
}
