package horizon.platform.service.achievements

import common.QplLogger

/**
 * Abstract; injection resolves it to AchievementsQplLoggerImpl via BindAs.
 */
abstract class AchievementsQplLogger : QplLogger<AchievementsQplEvents>()
