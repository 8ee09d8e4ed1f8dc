/*
 * Concrete LeaderboardsQplLogger bound for injection and scoped on
 * LeaderboardsProviderCoroutineScope, adding no behaviour.
 */
package horizon.platform.service.leaderboards

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn(LeaderboardsProviderCoroutineScope::class)
@BindAs(LeaderboardsQplLogger::class)
class LeaderboardsQplLoggerImpl @Inject constructor() : LeaderboardsQplLogger()
