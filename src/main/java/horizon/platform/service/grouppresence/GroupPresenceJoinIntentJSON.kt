package horizon.platform.service.grouppresence

import app.broadcast.KeyBase
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The parameters of a group presence join intent. Every parameter is optional.
 */
@Serializable
data class GroupPresenceJoinIntentJSON(
    /* The API name of the destination to join. */
    @SerialName("destination_api_name") val destinationApiName: String? = null,

    /**
     * The lobby session ID which should be joined.
     */
    val lobbySessionId: String? = null,

    /**
     * The match session ID which should be joined.
     */
    val matchSessionId: String? = null,

    /**
     * The deeplink message to pass along with the intent.
     */
    @SerialName("deeplink_message") val deeplinkMessage: String? = null,
) : KeyBase()
