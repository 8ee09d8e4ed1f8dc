/*
 * Holds a lobby session id, a match session id and a destination API name, and writes them as one
 * JSON object using the default kotlinx.serialization Json.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The SerialName keys fix the JSON field names, so renaming a property leaves the output
 * unchanged.
 */
@Serializable
data class LaunchRejoinDialog(
    @SerialName("lobby_session_id") val lobbySessionId: String,
    @SerialName("match_session_id") val matchSessionId: String,
    @SerialName("destination_api_name") val destinationApiName: String,
) {
    /** Serialise this instance to a JSON string. */
    fun toJson(): String = Json.encodeToString(serializer(), this)

}
