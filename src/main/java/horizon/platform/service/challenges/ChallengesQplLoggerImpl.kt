/*
 * Injectable concrete form of ChallengesQplLogger that adds no code, so all behavior is inherited.
 */
package horizon.platform.service.challenges

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs
class ChallengesQplLoggerImpl @Inject constructor() : ChallengesQplLogger()
