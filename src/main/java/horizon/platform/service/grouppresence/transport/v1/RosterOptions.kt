/*
 * Holds a list of suggested user strings and encodes it to a JSON string.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class RosterOptions(@SerialName("suggested_users") val suggestedUsers: List<String> = arrayListOf()) {
    /**
     * Default Json drops a list equal to its empty default, so RosterOptions() encodes as {}.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
