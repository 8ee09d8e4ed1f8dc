/*
 * Wraps one asset file name; toJson writes it under the key asset_file_name rather than the
 * property name, e.g. {"asset_file_name":"x"}.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class DownloadCancelByName(@SerialName(value = "asset_file_name") val assetFileName: String) {
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
