/*
 * Supplies the single marker id a leaderboards request is logged under.
 */
package horizon.platform.service.leaderboards

import app.broadcast.QplEventMarker

/** QPL events of the leaderboards provider. */
enum class LeaderboardsQplEvents(override val markerId: Int) : QplEventMarker {
    LEADERBOARDS_REQUEST(52700101),
}
