/*
 * Pairs a user ID with a recording UUID and encodes both as JSON.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class StopRecordingAndLaunchReportFlow(
    /**
     * Optional userId that can be reported.
     */
    @SerialName("optional_user_id") val optionalUserId: String,
    /**
     * Optional recording uuid.
     */
    @SerialName("optional_recording_uuid") val optionalRecordingUuid: String,
) {
  /**
   * Neither field has a default, so both keys are always written, e.g.
   * {"optional_user_id":"u1","optional_recording_uuid":"r1"}.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
