/*
 * Holds one recording UUID and turns it into a JSON string through toJson.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class CancelRecordingForReportFlow(
    @SerialName("recording_uuid") val recordingUuid: String,
) {
  /**
   * Example output: {"recording_uuid":"r1"}.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
