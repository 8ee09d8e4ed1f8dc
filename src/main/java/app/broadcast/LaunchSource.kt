/*
 * On the wire each value is its upper-case serial name; for example, Deeplink is written as
 * "DEEPLINK".
 */
package app.broadcast

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How an app was launched. */
@Serializable
enum class LaunchSource {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("NORMAL") Normal,
    @SerialName("INVITE") Invite,
    @SerialName("COORDINATED") Coordinated,
    @SerialName("DEEPLINK") Deeplink,
}
