/*
 * Wraps one asset file id so that it can be encoded as JSON text.
 */
package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Delete(
    @SerialName("asset_file_id")
    val assetFileId: String,
) {
    /**
     * Encodes through the shared JsonCodec.DEFAULT, and the id appears under the key
     * asset_file_id.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
