/*
 * Models a serializable user record: only id is required, every other property defaults to null,
 * and toJson renders it as JSON.
 */
package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class User(
    val displayName: String? = null,
    val id: String,
    val imageUrl: String? = null,
    val managedInfo: ManagedInfo? = null,
    val oculusId: String? = null,
    val presence: String? = null,
    val presenceDeeplinkMessage: String? = null,
    val presenceDestinationApiName: String? = null,
    val presenceLobbySessionId: String? = null,
    val presenceMatchSessionId: String? = null,
    val presenceStatus: UserPresenceStatus? = null,
    val smallImageUrl: String? = null
) {
    /**
     * The default Json instance skips properties still equal to their null defaults, so unset
     * fields are left out of the output.
     */
    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object
}
