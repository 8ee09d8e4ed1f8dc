/*
 * Binds a concrete, inject-constructed, scoped NotificationsQplLogger that adds nothing beyond the
 * base class.
 */
package horizon.platform.service.notifications

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs(NotificationsQplLogger::class)
class NotificationsQplLoggerImpl @Inject constructor() : NotificationsQplLogger() {}
