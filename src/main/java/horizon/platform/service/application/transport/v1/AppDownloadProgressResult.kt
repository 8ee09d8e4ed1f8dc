/*
 * Holds an app download's total and downloaded byte counts plus a status, and can encode them as a
 * JSON string.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class AppDownloadProgressResult(
        @SerialName("downloadSizeBytes") val downloadBytes: Long,
        @SerialName("downloadedSizeBytes") val downloadedBytes: Long,
        @SerialName("statusCode") val statusCode: AppStatus
) {
  /**
   * The default Json writes the SerialName keys rather than the property names, so downloadBytes
   * is written as downloadSizeBytes.
   */
  fun toJson(): String = Json.Default.encodeToString(serializer(), this)
}
