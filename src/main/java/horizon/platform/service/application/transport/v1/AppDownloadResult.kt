/*
 * Pairs an app install result with a timestamp and encodes both as one JSON string.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class AppDownloadResult(
        @SerialName("installResult") val appInstallResult: AppInstallResult,
        @SerialName("timestamp") val timestamp: Long
) {
  /**
   * The keys come from SerialName, so appInstallResult is written as installResult.
   */
  fun toJson(): String = Json.Default.encodeToString(serializer(), this)
}
