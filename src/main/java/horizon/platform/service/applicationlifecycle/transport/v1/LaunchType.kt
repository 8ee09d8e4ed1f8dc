/*
 * Launch kinds are JSON-encoded as the strings their SerialName annotations give rather than the
 * constant names, so Deeplink is sent as "DEEPLINK".
 */
package horizon.platform.service.applicationlifecycle.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How an app was launched, in LaunchDetails.type. */
@Serializable
enum class LaunchType {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("NORMAL") Normal,
    @SerialName("INVITE") Invite,
    @SerialName("COORDINATED") Coordinated,
    @SerialName("DEEPLINK") Deeplink,
}
