/*
 * Two-value wire enum, serialized as UNKNOWN or USER through @SerialName.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kind of object a report is about. */
@Serializable
enum class AbuseReportType {
    @SerialName("UNKNOWN")
    Unknown,
    @SerialName("USER")
    User
}
