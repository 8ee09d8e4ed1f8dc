/*
 * Video collection modes of a report. SerialName ties each constant to its upper-case JSON string,
 * independent of the Kotlin name.
 */
package horizon.platform.service.abusereport.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Whether the report flow collects a video of the reported content. */
@Serializable
enum class AbuseReportVideoMode {
    @SerialName("UNKNOWN")
    Unknown,
    @SerialName("COLLECT")
    Collect,
    @SerialName("OPTIONAL")
    Optional,
    @SerialName("SKIP")
    Skip,
}
