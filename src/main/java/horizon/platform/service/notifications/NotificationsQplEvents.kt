package horizon.platform.service.notifications

import app.broadcast.QplEventMarker

/** QPL events of the notifications provider; it logs none yet. */
enum class NotificationsQplEvents(override val markerId: Int) : QplEventMarker
