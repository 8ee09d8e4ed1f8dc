/*
 * Injectable concrete ApplicationQplLogger with an empty @Inject constructor; all logging
 * behaviour comes from BaseQplLogger.
 */
package horizon.platform.service.application

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs
class ApplicationQplLoggerImpl : ApplicationQplLogger {
    @Inject
    constructor() : super() {
    }
}
