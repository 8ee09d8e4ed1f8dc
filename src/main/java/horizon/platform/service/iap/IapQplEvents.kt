package horizon.platform.service.iap

import app.broadcast.QplEventMarker

/** QPL events of the IAP provider; the provider logs none yet. */
enum class IapQplEvents(override val markerId: Int) : QplEventMarker
