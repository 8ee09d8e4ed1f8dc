package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetLocalBitrate(
    @SerialName("peer_id")
    val peerId: String,
) {
    /**
     * Produces {"peer_id": ...}; formatting and defaults come from the shared JsonCodec.DEFAULT
     * settings.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(GetLocalBitrate.serializer(), this)
}
