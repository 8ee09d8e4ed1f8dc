/*
 * Injectable logger with no behavior of its own, bound so that requests for EntitlementsQplLogger
 * receive this class.
 */
package horizon.platform.service.entitlements

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs(EntitlementsQplLogger::class)
class EntitlementsQplLoggerImpl @Inject constructor() : EntitlementsQplLogger()
