/*
 * Models a user in which only id is required; toJson writes it with the default Json instance,
 * which leaves out any property still equal to its null default, so unset fields are absent from
 * the output rather than written as null.
 */
package horizon.platform.service.users.transport.v1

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
    val smallImageUrl: String? = null,
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
