/*
 * Wraps an asset file name for JSON transport, writing it under the key asset_file_name.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class StatusByName(@SerialName("asset_file_name") val assetFileName: String) {
  fun toJson(): String {
    return Json.encodeToString(serializer(), this)
  }
}
