package horizon.platform.service.voip.transport.v1

import shared.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetLocalBitrate(
    @SerialName("peer_id")
    val peerId: String,
) {
    /**
     * Produces {"peer_id": ...}; formatting and defaults come from the shared JsonCodec.json
     * settings.
     */
    fun toJson(): String = JsonCodec.json.encodeToString(GetLocalBitrate.serializer(), this)
}
