/*
 * Describes a user in the group presence transport and turns it into JSON text through
 * kotlinx.serialization's default Json instance.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.SerialName
import horizon.platform.service.leaderboards.transport.v1.UserPresenceStatus
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Only id lacks a default, so decoding JSON without "id" fails, while any other missing key
 * becomes null.
 */
@Serializable
data class User(
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("id") val id: String,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("managed_info") val managedInfo: ManagedInfo? = null,
    @SerialName("oculus_id") val oculusId: String? = null,
    @SerialName("presence") val presence: String? = null,
    @SerialName("presence_deeplink_message") val presenceDeeplinkMessage: String? = null,
    @SerialName("presence_destination_api_name") val presenceDestinationApiName: String? = null,
    @SerialName("presence_lobby_session_id") val presenceLobbySessionId: String? = null,
    @SerialName("presence_match_session_id") val presenceMatchSessionId: String? = null,
    @SerialName("presence_status") val presenceStatus: UserPresenceStatus? = null,
    @SerialName("small_image_url") val smallImageUrl: String? = null,
) {
    /**
     * The default Json leaves out properties still equal to their defaults, so User(id = "a")
     * encodes as {"id":"a"}.
     */
    fun toJson(): String =
        Json.encodeToString(serializer(), this)
}
