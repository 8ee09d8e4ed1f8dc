/*
 * Serializable payload that pairs a challenge id with its options and can render itself as a JSON
 * string.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class UpdateInfo(
    @SerialName("challenge_id") val challengeId: String,
    @SerialName("challenge_options") val challengeOptions: ChallengeOptions
) {
    /**
     * Encodes with the default Json configuration, so the keys come out as challenge_id and
     * challenge_options.
     */
    public fun toJson(): String = Json.encodeToString(serializer(), this)
}
