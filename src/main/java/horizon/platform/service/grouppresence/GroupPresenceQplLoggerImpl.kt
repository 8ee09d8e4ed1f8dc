/*
 * Concrete, constructor-injected GroupPresenceQplLogger with no members of its own, so all its
 * behaviour comes from BaseQplLogger.
 */
package horizon.platform.service.grouppresence

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

// QPL logger instance impl
@BindAs
@ScopedOn
class GroupPresenceQplLoggerImpl
@Inject
constructor() : GroupPresenceQplLogger()
