/*
 * Message naming one peer, serialized with JsonCodec.DEFAULT; @SerialName maps peerId to the JSON
 * key peer_id.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetRemoteBitrate(
    @SerialName("peer_id")
    val peerId: String,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(GetRemoteBitrate.serializer(), this)
}
