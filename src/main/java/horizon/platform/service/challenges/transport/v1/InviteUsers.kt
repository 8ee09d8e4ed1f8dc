/*
 * Serializes a challenge id and a list of user ids to JSON under snake_case keys.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class InviteUsers(
    @SerialName("challenge_id")
    val challengeId: String,
    @SerialName("user_ids")
    val userIds: List<String>,
) {
    /**
     * An empty userIds list is still written, as an empty JSON array.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
