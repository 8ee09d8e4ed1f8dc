/*
 * Holds one asset's identifiers, status strings and file path, and encodes itself to JSON with the
 * shared default codec.
 */
package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class AssetDetails(
    public val assetId: String,
    public val assetType: String,
    public val downloadStatus: String,
    public val filepath: String,
    public val iapStatus: String,
    public val language: LanguagePackInfo? = null,
    public val metadata: String? = null,
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
