/*
 * Wraps a list of asset details in one named field, so the list encodes as a JSON object rather
 * than a bare array.
 */
package horizon.platform.service.assetfile.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class AssetDetailsArray(public val assetDetails: List<AssetDetails>,) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
