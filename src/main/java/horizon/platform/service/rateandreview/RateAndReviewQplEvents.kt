package horizon.platform.service.rateandreview

import app.broadcast.QplEventMarker

/** QPL events of the rate-and-review provider; the provider logs none yet. */
enum class RateAndReviewQplEvents(override val markerId: Int) : QplEventMarker
