package horizon.platform.service.voip

import app.broadcast.QplEventMarker

/** QPL events of the VoIP provider; no entry is logged yet. */
enum class VoipQplEvents(override val markerId: Int) : QplEventMarker
