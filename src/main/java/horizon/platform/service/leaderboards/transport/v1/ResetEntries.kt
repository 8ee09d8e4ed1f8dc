/*
 * Holds a single leaderboard name and serializes it with kotlinx JSON as {"leaderboard_name":
 * name}.
 */
package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable data class ResetEntries(@SerialName("leaderboard_name") val leaderboardName: String) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
