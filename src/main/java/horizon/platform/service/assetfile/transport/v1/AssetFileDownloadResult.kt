package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result data for an asset file download.
 * 
 * Contains the file path of the downloaded asset file.
 */
@Serializable
data class AssetFileDownloadResult(
    @SerialName("asset_id")
    val assetId: String,
    
    val filepath: String
) {
    /**
     * Serializes this object to a JSON string.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
