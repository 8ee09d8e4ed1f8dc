/*
 * Carries one asset's id, type, status strings, file path and optional language pack, and can
 * serialize itself to JSON.
 */
package horizon.platform.service.languagepack.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class AssetDetails(
      val assetId: String,
      val assetType: String,
      val downloadStatus: String,
      val filepath: String,
      val iapStatus: String,
      val language: LanguagePackInfo? = null,
      val metadata: String? = null,
) {
      /**
       * The default Json settings leave language and metadata out of the output while they are
       * null.
       */
      public fun toJson(): String = Json.encodeToString(serializer(), this)
}
