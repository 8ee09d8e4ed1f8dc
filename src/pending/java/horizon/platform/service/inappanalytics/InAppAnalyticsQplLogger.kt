package horizon.platform.service.inappanalytics

import app.broadcast.EventLoggerBase

/**
 * Events logged through this base are typed as InAppAnalyticsQplEvents.
 */
abstract class InAppAnalyticsQplLogger() : EventLoggerBase<InAppAnalyticsQplEvents>(0)
