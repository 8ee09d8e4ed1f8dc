/*
 * Wraps one asset file name, rather than an id, so that it can be encoded as JSON.
 */
package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteByName(
    @SerialName("asset_file_name")
    val assetFileName: String,
) {
    /**
     * Encodes through JsonCodec.DEFAULT, and the name appears under the key asset_file_name.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
