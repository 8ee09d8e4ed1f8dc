/*
 * Holds a paged request for leaderboard entries, with page size, filter, start position and an
 * optional cursor and direction.
 */
package horizon.platform.service.leaderboards.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetEntries(
    @SerialName("leaderboard_name") val leaderboardName: String,
    val limit: Int,
    val filter: LeaderboardFilterType,
    @SerialName("start_at") val startAt: LeaderboardStartAt,
    val cursor: String? = null,
    val isAfter: Boolean? = null
) {
    /**
     * Uses the generated serializer, so startAt goes out as start_at and leaderboardName as
     * leaderboard_name.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
