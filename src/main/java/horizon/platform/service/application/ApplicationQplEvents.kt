package horizon.platform.service.application

import app.broadcast.QplEventMarker

/** QPL events of the application provider (none is logged yet). */
enum class ApplicationQplEvents(override val markerId: Int) : QplEventMarker
