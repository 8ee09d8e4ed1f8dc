/*
 * Serializable user limits: a user cap, service providers and a time window, all defaulted so
 * absent JSON keys still decode.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class UserOptions(
    /** The maximum number of users. */
    @SerialName("max_users")
    val maxUsers: Long = 0,
    @SerialName("service_providers")
    val serviceProviders: List<ServiceProvider> = listOf(),
    @SerialName("time_window")
    val timeWindow: TimeWindow = TimeWindow.Unknown,
) {
    /**
     * Uses the default Json configuration, which omits properties still equal to their defaults.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
