/*
 * Wraps one asset file id; toJson emits it under its property name, e.g. {"assetFileId":"a1"}.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class DownloadCancelById(val assetFileId: String) {
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
