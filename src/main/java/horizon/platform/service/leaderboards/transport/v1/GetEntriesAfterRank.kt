/*
 * Holds a query for leaderboard entries after a given rank, encoded to JSON by toJson.
 */
package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetEntriesAfterRank(
    @SerialName("leaderboard_name")
    val leaderboardName: String,
    val limit: Int,
    @SerialName("after_rank")
    val afterRank: ULong,
    val cursor: String? = null,
    val isAfter: Boolean? = null,
) {
    /**
     * The default Json skips properties equal to their defaults, so a null cursor or isAfter is
     * left out of the output.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
