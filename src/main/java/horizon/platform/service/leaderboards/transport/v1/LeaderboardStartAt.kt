/*
 * Serialized by its @SerialName strings. Unknown comes last here, at ordinal 3, unlike the sibling
 * enums that list Unknown first.
 */
package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Where a leaderboard read starts. */
@Serializable
enum class LeaderboardStartAt {
    @SerialName("TOP") Top,
    @SerialName("CENTERED_ON_VIEWER") CenteredOnViewer,
    @SerialName("CENTERED_ON_VIEWER_OR_TOP") CenteredOnViewerOrTop,
    @SerialName("UNKNOWN") Unknown,
}
