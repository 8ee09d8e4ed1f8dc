package horizon.platform.service.leaderboards

import app.broadcast.QplLogger

/**
 * Fixes QplLogger to LeaderboardsQplEvents so it can be injected as one type.
 */
abstract class LeaderboardsQplLogger : QplLogger<LeaderboardsQplEvents>()
