/*
 * Each answer is pinned by SerialName to an upper-case JSON string, so renaming a constant leaves
 * the wire format alone.
 */
package horizon.platform.service.abusereport.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The app's answer to a report request of the system UI. */
@Serializable
enum class ReportRequestResponse {
    @SerialName("UNKNOWN")
    Unknown,
    @SerialName("HANDLED")
    Handled,
    @SerialName("UNHANDLED")
    Unhandled,
}
