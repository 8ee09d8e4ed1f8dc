/*
 * A page of leaderboard entries with optional paging cursors, each entry encoded by its own
 * serializer.
 */
package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class LeaderboardEntryArray(
  public val leaderboardEntries: List<LeaderboardEntry>,
  public val paging: Cursors? = null,
) {
  public fun toJson(): String = Json.encodeToString(LeaderboardEntryArray.serializer(), this)
}
