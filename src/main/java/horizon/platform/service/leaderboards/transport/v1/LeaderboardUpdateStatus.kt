package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Indicates whether a leaderboard update occurred and, when present, which challenge(s) were
 * updated.
 *
 * @property didUpdate whether an update occurred.
 * @property updatedChallengeIds identifiers of the updated challenges, if any.
 */
@Serializable
data class LeaderboardUpdateStatus(
    @SerialName("did_update")
    val didUpdate: Boolean,
    @SerialName("updated_challenge_ids")
    val updatedChallengeIds: List<String>? = null
) {
    /**
     * The default Json instance does not encode values equal to their defaults, so a null
     * updatedChallengeIds is left out of the output.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
