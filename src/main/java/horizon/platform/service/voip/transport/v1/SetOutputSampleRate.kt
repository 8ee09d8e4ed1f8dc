/*
 * Serializable message carrying an output VoipSampleRate, which toJson turns into a JSON string.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class SetOutputSampleRate(val rate: VoipSampleRate) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
