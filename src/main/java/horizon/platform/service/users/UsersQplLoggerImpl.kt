/*
 * Adds no behaviour; exists so injection can construct the abstract UsersQplLogger.
 */
package horizon.platform.service.users

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs
class UsersQplLoggerImpl @Inject constructor() : UsersQplLogger()
