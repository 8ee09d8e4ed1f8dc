package horizon.platform.service.inappanalytics

import app.broadcast.QplEventMarker

/** QPL events of the in-app analytics provider; the provider logs none of its own. */
enum class InAppAnalyticsQplEvents(override val markerId: Int) : QplEventMarker
