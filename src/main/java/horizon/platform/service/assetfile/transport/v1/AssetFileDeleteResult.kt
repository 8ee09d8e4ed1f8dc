/*
 * Reports whether deleting one asset file succeeded, encoded as JSON by the shared default codec.
 */
package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class AssetFileDeleteResult(
    @SerialName("asset_file_id") public val assetFileId: String,
    @SerialName("asset_id") public val assetId: String,
    public val filepath: String,
    public val success: Boolean,
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
