package horizon.platform.service.voip.transport.v1

import X.JsonCodec
import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class MicrophoneAvailabilityState(
    @SerialName("microphone_available")
    val microphoneAvailable: Boolean,
) {
    fun toJson(): String = JsonCodec.Default.encodeToString(serializer(), this)
}
