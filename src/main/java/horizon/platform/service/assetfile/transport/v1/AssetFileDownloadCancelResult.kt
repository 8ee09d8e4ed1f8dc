package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result data for a cancelled asset file download.
 */
@Serializable
data class AssetFileDownloadCancelResult(
    @SerialName("asset_file_id")
    val assetFileId: String,
    
    @SerialName("asset_id")
    val assetId: String,
    
    val filepath: String,
    
    val success: Boolean
) {
    /**
     * Serializes this object to a JSON string.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
