/*
 * Serializable message carrying VoipOptions, which toJson encodes to a JSON string.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetNewConnectionOptions(@SerialName("voip_options") val voipOptions: VoipOptions) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
