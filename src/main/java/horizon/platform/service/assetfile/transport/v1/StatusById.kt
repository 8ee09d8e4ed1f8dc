/*
 * Wraps an asset file ID in a serializable type that encodes itself to a JSON string.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class StatusById(val assetFileId: String) {
  fun toJson(): String {
    return Json.encodeToString(serializer(), this)
  }
}
