/*
 * Names the content to report and its optional nested options, and encodes both to JSON.
 */
package horizon.platform.service.abusereport.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class LaunchAdvancedReportFlow(
    @SerialName("content_id")
    val contentId: String,
    @SerialName("abuse_report_options")
    val abuseReportOptions: AdvancedAbuseReportOptions? = null
) {
    public fun toJson(): String {
        // Null options are left out, because the default Json instance skips default values.
        return Json.encodeToString(serializer(), this)
    }
}
