package horizon.platform.service.rateandreview

import app.broadcast.QplLoggerBase

/**
 * Fixes the logger's event type to RateAndReviewQplEvents for all implementations.
 */
abstract class RateAndReviewQplLogger : QplLoggerBase<RateAndReviewQplEvents>()
