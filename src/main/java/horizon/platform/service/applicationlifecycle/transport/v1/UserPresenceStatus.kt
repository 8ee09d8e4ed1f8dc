/*
 * Here the constant names are already upper case and equal their wire strings, yet the annotations
 * still fix the JSON form.
 */
package horizon.platform.service.applicationlifecycle.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A user's presence; SerialName pins each wire string. */
@Serializable
enum class UserPresenceStatus {
    @SerialName("UNKNOWN")
    UNKNOWN,

    @SerialName("ONLINE")
    ONLINE,

    @SerialName("OFFLINE")
    OFFLINE
}
