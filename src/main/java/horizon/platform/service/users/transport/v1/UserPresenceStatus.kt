/*
 * Unlike its sibling enums, its Kotlin constants are already upper case, so the name and the
 * @SerialName string are the same for every value.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Presence status of a user; wire names as UserPresenceStatusSerializerFactory lists them. */
@Serializable
enum class UserPresenceStatus {
    @SerialName("UNKNOWN")
    UNKNOWN,
    @SerialName("ONLINE")
    ONLINE,
    @SerialName("OFFLINE")
    OFFLINE
}
