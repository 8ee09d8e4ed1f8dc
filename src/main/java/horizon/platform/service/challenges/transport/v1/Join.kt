/*
 * Encodes a single challenge id as a JSON object whose only key is challenge_id.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Join(
    @SerialName("challenge_id")
    val challengeId: String,
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
