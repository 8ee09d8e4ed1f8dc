/*
 * Specialises BaseQplLogger to LeaderboardsQplEvents and adds no members of its own.
 */
package horizon.platform.service.leaderboards

import app.broadcast.BaseQplLogger

abstract class LeaderboardsQplLogger : BaseQplLogger<LeaderboardsQplEvents>()
