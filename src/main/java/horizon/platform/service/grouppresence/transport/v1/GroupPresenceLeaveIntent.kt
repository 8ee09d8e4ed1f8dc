/*
 * Represents a leave intent as a JSON-serializable value with an optional destination API name,
 * lobby session id and match session id. Equality, hashing and the text form all use the same
 * three fields, so they stay consistent with each other. toJson writes the snake_case keys given
 * by the SerialName annotations.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
data class GroupPresenceLeaveIntent(@SerialName("destination_api_name") val destinationApiName: String? = null, @SerialName("lobby_session_id") val lobbySessionId: String? = null, @SerialName("match_session_id") val matchSessionId: String? = null) {
    override fun equals(obj: Any?): Boolean {
        if (this !== obj) {
            if (obj is GroupPresenceLeaveIntent) {
                val groupPresenceLeaveIntent: GroupPresenceLeaveIntent = obj
                if (destinationApiName == groupPresenceLeaveIntent.destinationApiName && lobbySessionId == groupPresenceLeaveIntent.lobbySessionId && matchSessionId == groupPresenceLeaveIntent.matchSessionId) {
                    return true
                }
                return false
            }
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        // A null field hashes to 0, so an intent with every field null hashes to 0. The fields are
        // combined in the same order that equals compares them.
        return ((((destinationApiName.hashCode() * 31) + lobbySessionId.hashCode()) * 31) + matchSessionId.hashCode())
    }


    override fun toString(): String {
        return ((((("GroupPresenceLeaveIntent(" + "destinationApiName=" + destinationApiName) + ", " + "lobbySessionId=" + lobbySessionId) + ", " + "matchSessionId=" + matchSessionId) + ")"))
    }

    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }

    companion object {
    }
}
