/*
 * Wraps one asset file id and encodes it as {"assetFileId":...} with the default Json instance.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Status(val assetFileId: String) {
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
