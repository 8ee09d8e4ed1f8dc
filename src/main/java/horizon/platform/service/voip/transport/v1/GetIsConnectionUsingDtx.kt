/*
 * Message naming one peer; toJson encodes it through JsonCodec.DEFAULT, writing the id under the
 * key peer_id.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetIsConnectionUsingDtx(
    @SerialName("peer_id")
    val peerId: String,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(GetIsConnectionUsingDtx.serializer(), this)
}
