package horizon.platform.service.entitlements

import app.broadcast.QplEventMarker

/** QPL events of the entitlements provider; the provider logs none yet. */
enum class EntitlementsQplEvents(override val markerId: Int) : QplEventMarker
