/*
 * Wraps one asset file id so that it can be sent as a JSON message.
 */
package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteById(
    @SerialName("asset_file_id")
    val assetFileId: String,
) {
    /**
     * Uses the class's own serializer with JsonCodec.DEFAULT, so the output's only field is
     * asset_file_id.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
