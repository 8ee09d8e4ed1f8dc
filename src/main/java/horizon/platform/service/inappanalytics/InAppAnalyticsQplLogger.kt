/*
 * Analytics QPL logger base, binding BaseQplLogger to InAppAnalyticsQplEvents with argument 0.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.BaseQplLogger

abstract class InAppAnalyticsQplLogger() : BaseQplLogger<InAppAnalyticsQplEvents>(0)
