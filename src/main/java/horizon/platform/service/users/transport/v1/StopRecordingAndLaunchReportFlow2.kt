/*
 * Defines a serializable request carrying a user id, a recording uuid and optional abuse report
 * options under snake_case wire names, and encodes itself to JSON through the shared JsonCodec.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request to stop an ongoing recording and launch an abuse report flow for the specified user.
 *
 * @property optionalUserId An optional user ID for whom the report flow should be launched.
 * @property optionalRecordingUuid An optional recording UUID to associate with the report.
 * @property abuseReportOptions Optional configuration for the abuse report flow.
 */
@Serializable
data class StopRecordingAndLaunchReportFlow2(
  @SerialName("optional_user_id")
  val optionalUserId: String,
  @SerialName("optional_recording_uuid")
  val optionalRecordingUuid: String,
  @SerialName("abuse_report_options")
  val abuseReportOptions: AbuseReportOptions? = null,
) {
  fun toJson(): String = JsonCodec.DEFAULT.let { json ->
    json.encode(serializer(), this)
  }
}
