/*
 * Holds group presence settings: a deeplink message override, a destination API name, a joinable
 * flag, and lobby and match session ids. Every field is non-null and defaults to an empty string
 * or false. Equality, the hash and the text form cover the same five fields, and toJson encodes
 * them under snake_case keys.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
data class GroupPresenceOptions(@SerialName("deeplink_message_override") val deeplinkMessageOverride: String = "", @SerialName("destination_api_name") val destinationApiName: String = "", @SerialName("is_joinable") val isJoinable: Boolean = false, @SerialName("lobby_session_id") val lobbySessionId: String = "", @SerialName("match_session_id") val matchSessionId: String = "") {
    override fun equals(obj: Any?): Boolean {
        if (this !== obj) {
            if (obj is GroupPresenceOptions) {
                val groupPresenceOptions: GroupPresenceOptions = obj
                if (deeplinkMessageOverride == groupPresenceOptions.deeplinkMessageOverride && destinationApiName == groupPresenceOptions.destinationApiName && (isJoinable == groupPresenceOptions.isJoinable) && lobbySessionId == groupPresenceOptions.lobbySessionId && matchSessionId == groupPresenceOptions.matchSessionId) {
                    return true
                }
                return false
            }
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        // The flag adds 1 or 0, and an empty string hashes to 0. So default options hash to 0, and
        // options where only isJoinable is true hash to 1*31*31 = 961.
        return ((((((deeplinkMessageOverride.hashCode() * 31) + destinationApiName.hashCode()) * 31) + (if (isJoinable) 1 else 0)) * 31) + lobbySessionId.hashCode()) * 31 + matchSessionId.hashCode()
    }


    override fun toString(): String {
        return ((((((((((("GroupPresenceOptions(" + "deeplinkMessageOverride=" + deeplinkMessageOverride) + ", " + "destinationApiName=" + destinationApiName) + ", " + "isJoinable=" + isJoinable) + ", " + "lobbySessionId=" + lobbySessionId) + ", " + "matchSessionId=" + matchSessionId) + ")"))))))
    }

    fun toJson(): String {
        // The default Json instance leaves out values equal to their defaults, so
        // GroupPresenceOptions() encodes as {}.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
    }
}
