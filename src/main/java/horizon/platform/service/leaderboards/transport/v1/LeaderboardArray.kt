/*
 * Serializable page of leaderboards with optional paging cursors, encoded to JSON by the shared
 * default codec.
 */
package horizon.platform.service.leaderboards.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class LeaderboardArray(
    val leaderboards: List<Leaderboard>,
    val paging: Cursors? = null,
) {
    fun toJson(): String {
        return JsonCodec.DEFAULT.encode(serializer(), this)
    }
}
