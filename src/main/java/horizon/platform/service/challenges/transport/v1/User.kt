/*
 * Holds a user record as a serializable data class whose only required field is id, and turns it
 * into JSON.
 */
package horizon.platform.service.challenges.transport.v1

import horizon.platform.service.leaderboards.transport.v1.UserPresenceStatus
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Each field but id defaults to null, so decoding JSON without those keys still works; a missing
 * id fails.
 */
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
     * The default Json settings leave out fields still equal to their defaults, such as nulls.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
