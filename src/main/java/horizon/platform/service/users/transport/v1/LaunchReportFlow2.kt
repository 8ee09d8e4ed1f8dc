package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Variant of [LaunchReportFlow] that also carries optional abuse report options.
 */
@Serializable
data class LaunchReportFlow2(
    /**
     * Optional userId that can be reported.
     */
    @SerialName("optional_user_id") val optionalUserId: String,
    /**
     * Additional options for the report flow; null when not given.
     */
    @SerialName("abuse_report_options") val abuseReportOptions: AbuseReportOptions? = null,
) {
  /**
   * The default Json skips values equal to their defaults, so a null abuseReportOptions is left
   * out of the output rather than written as null.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
