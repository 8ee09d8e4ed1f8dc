/*
 * Holds optional settings for an advanced abuse report, each with a default, and encodes them to
 * JSON through kotlinx.serialization under snake_case keys.
 */
package horizon.platform.service.abusereport.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class AdvancedAbuseReportOptions(
    @SerialName("developer_defined_context")
    val developerDefinedContext: Map<String, String> = emptyMap(),
    @SerialName("object_type")
    val objectType: String = "",
    @SerialName("report_type")
    val reportType: AbuseReportType = AbuseReportType.Unknown,
    @SerialName("suggested_users")
    val suggestedUsers: List<String> = emptyList(),
    @SerialName("video_mode")
    val videoMode: AbuseReportVideoMode = AbuseReportVideoMode.Unknown
) {
    public fun toJson(): String {
        // The default Json instance skips fields still at their defaults, so an all-default object
        // encodes as {}.
        return Json.encodeToString(serializer(), this)
    }
}
