/*
 * Reports whether a microphone is available as a serializable message that toJson encodes to JSON.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class MicrophoneAvailabilityState(
    @SerialName("microphone_available")
    val microphoneAvailable: Boolean,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
