/*
 * Wraps the id of one recording for an abuse report and encodes it as JSON under the key
 * recording_uuid.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class AbuseReportRecording(
  @SerialName("recording_uuid")
  public val recordingUuid: String,
) {
  public fun toJson(): String = Json.encodeToString(serializer(), this)
}
