/*
 * Pairs a downloaded asset's id with its file path for JSON transport.
 */
package horizon.platform.service.languagepack.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class AssetFileDownloadResult(
      @SerialName("asset_id") val assetId: String,
      val filepath: String,
) {
      public fun toJson(): String = Json.encodeToString(serializer(), this)
}
