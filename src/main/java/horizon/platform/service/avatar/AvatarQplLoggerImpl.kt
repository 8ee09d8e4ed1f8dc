/*
 * Injectable avatar logger registered under AvatarQplLogger, adding nothing beyond its base class.
 */
package horizon.platform.service.avatar

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs(AvatarQplLogger::class)
class AvatarQplLoggerImpl @Inject constructor() : AvatarQplLogger()
