/*
 * Holds application options and encodes them as JSON; three keys are renamed to snake_case, while
 * both session ids keep their property names.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class ApplicationOptions(
    @SerialName("deeplink_message")
    val deeplinkMessage: String = "",
    @SerialName("destination_api_name")
    val destinationApiName: String = "",
    val lobbySessionId: String = "",
    val matchSessionId: String = "",
    @SerialName("room_id")
    val roomId: String? = null
) {
    /**
     * The default Json instance omits fields still at their defaults, so empty strings and a null
     * roomId are left out.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
