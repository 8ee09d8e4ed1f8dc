package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Asset file download progress data without file path.
 */
@Serializable
data class AssetFileDownloadUpdate(
    @SerialName("asset_file_id")
    val assetFileId: String,
    
    @SerialName("asset_id")
    val assetId: String,
    
    @SerialName("bytes_total")
    val bytesTotal: ULong,
    
    @SerialName("bytes_transferred")
    val bytesTransferred: Long,
    
    val completed: Boolean
) {
    /**
     * Serializes this object to a JSON string.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
