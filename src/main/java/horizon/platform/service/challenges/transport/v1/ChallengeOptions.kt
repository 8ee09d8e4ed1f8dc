/*
 * Holds challenge query options that serialize to JSON under the snake_case @SerialName keys;
 * every property has a default, so missing keys decode to it, and both dates go through
 * LocalDateTimeSerializer and may be null.
 */
package horizon.platform.service.challenges.transport.v1

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class ChallengeOptions(
    val description: String = "",
    @SerialName("end_date")
    @Serializable(with = LocalDateTimeSerializer::class)
    val endDate: LocalDateTime? = null,
    @SerialName("include_active_challenges")
    val includeActiveChallenges: Boolean = true,
    @SerialName("include_future_challenges")
    val includeFutureChallenges: Boolean = false,
    @SerialName("include_past_challenges")
    val includePastChallenges: Boolean = false,
    @SerialName("leaderboard_name")
    val leaderboardName: String = "",
    @SerialName("start_date")
    @Serializable(with = LocalDateTimeSerializer::class)
    val startDate: LocalDateTime? = null,
    val title: String = "",
    @SerialName("viewer_filter")
    val viewerFilter: ChallengeViewerFilter = ChallengeViewerFilter.Unknown,
    val visibility: ChallengeVisibility = ChallengeVisibility.Unknown
) {
    /**
     * Json's default configuration omits properties equal to their defaults, so an unchanged
     * ChallengeOptions encodes as {}.
     */
    fun toJson(): String = Json.encodeToString(ChallengeOptions.serializer(), this)
}
