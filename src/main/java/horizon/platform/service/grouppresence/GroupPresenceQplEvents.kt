package horizon.platform.service.grouppresence

import app.broadcast.QplEventMarker

/** QPL events of the group presence provider; no entry is logged yet. */
enum class GroupPresenceQplEvents(override val markerId: Int) : QplEventMarker
