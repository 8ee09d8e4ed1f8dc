/*
 * Holds the options for an abuse report and encodes them as JSON under snake_case keys.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class AbuseReportOptions(
  @SerialName("prevent_people_chooser")
  public val preventPeopleChooser: Boolean = false,
  @SerialName("report_type")
  public val reportType: AbuseReportType = AbuseReportType.Unknown,
) {
  /**
   * The default Json skips fields left at their defaults, so AbuseReportOptions() encodes as {}.
   */
  public fun toJson(): String = Json.encodeToString(serializer(), this)
}
