/*
 * Message naming one sender; toJson encodes it through JsonCodec.DEFAULT, writing the id under the
 * key sender_id.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetPcmSize(
    @SerialName("sender_id")
    val senderId: String,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(GetPcmSize.serializer(), this)
}
