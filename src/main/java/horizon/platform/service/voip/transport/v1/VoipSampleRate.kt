/*
 * Constants and wire strings are the same upper-case names, from UNKNOWN at ordinal 0 to HZ48000
 * at 3.
 */
package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VoipSampleRate {
    @SerialName("UNKNOWN") UNKNOWN,
    @SerialName("HZ24000") HZ24000,
    @SerialName("HZ44100") HZ44100,
    @SerialName("HZ48000") HZ48000,
}
