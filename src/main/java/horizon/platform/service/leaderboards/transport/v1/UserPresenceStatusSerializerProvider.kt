/*
 * Lists a user's presence states; each serializes under a name matching its constant.
 */
package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class UserPresenceStatus {
    @SerialName("UNKNOWN")
    UNKNOWN,

    @SerialName("ONLINE")
    ONLINE,

    @SerialName("OFFLINE")
    OFFLINE
}
