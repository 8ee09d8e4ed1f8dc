package horizon.platform.service.users

import app.broadcast.QplEventMarker

/** QPL events of the users provider (no marker is referenced yet). */
enum class UsersQplEvents(override val markerId: Int) : QplEventMarker
