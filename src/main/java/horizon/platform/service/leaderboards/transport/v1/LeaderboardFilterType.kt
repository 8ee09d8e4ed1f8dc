/*
 * Serialized by its upper-case @SerialName strings. Unknown sits third here, at ordinal 2, so no
 * code should treat ordinal zero as unknown.
 */
package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Which entries a leaderboard read returns. */
@Serializable
enum class LeaderboardFilterType {
    @SerialName("NONE") None,
    @SerialName("FRIENDS") Friends,
    @SerialName("UNKNOWN") Unknown,
    @SerialName("USER_IDS") UserIds,
}
