/*
 * Narrows the shared base logger to rate-and-review events, adding nothing else.
 */
package horizon.platform.service.rateandreview

import app.broadcast.BaseQplLogger

abstract class RateAndReviewQplLogger : BaseQplLogger<RateAndReviewQplEvents>()
