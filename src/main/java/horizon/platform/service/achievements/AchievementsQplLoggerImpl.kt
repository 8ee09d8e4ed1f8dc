/*
 * Injectable concrete logger bound as AchievementsQplLogger, with no behaviour beyond the
 * inherited base.
 */
package horizon.platform.service.achievements

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs(AchievementsQplLogger::class)
class AchievementsQplLoggerImpl @Inject constructor() : AchievementsQplLogger()
