/*
 * Holds a leaderboard query for the given user IDs, starting at startAt, encoded to JSON by
 * toJson.
 */
package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetEntriesByIds(
    @SerialName("leaderboard_name")
    val leaderboardName: String,
    val limit: Int,
    @SerialName("start_at")
    val startAt: LeaderboardStartAt,
    @SerialName("user_ids")
    val userIds: List<String>,
    val cursor: String? = null,
    val isAfter: Boolean? = null,
) {
    /**
     * A null cursor or isAfter matches its default, so the default Json leaves it out of the
     * output.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
