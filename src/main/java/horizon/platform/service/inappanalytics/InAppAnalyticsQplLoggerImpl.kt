/*
 * Concrete, no-argument logger the injector builds through its @Inject constructor, adding no
 * behavior.
 */
package horizon.platform.service.inappanalytics

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs
class InAppAnalyticsQplLoggerImpl @Inject constructor() : InAppAnalyticsQplLogger()
