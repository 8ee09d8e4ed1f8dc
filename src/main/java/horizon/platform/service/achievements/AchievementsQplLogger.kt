/*
 * Achievements logger base, typed to the AchievementsQplEvents event set.
 */
package horizon.platform.service.achievements

import app.broadcast.BaseQplLogger

abstract class AchievementsQplLogger : BaseQplLogger<AchievementsQplEvents>()
