package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The data of a create request: the leaderboard the challenge runs on and its options. */
@Serializable
data class Create(
    @SerialName("leaderboard_name") val leaderboardName: String,
    @SerialName("challenge_options") val challengeOptions: ChallengeOptions,
)
