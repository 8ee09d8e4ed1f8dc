package horizon.platform.service.deviceapplicationintegrity

import app.broadcast.QplEventMarker

/** QPL events of the device-application-integrity provider (none is logged yet). */
internal enum class DeviceApplicationIntegrityQplEvents(override val markerId: Int) : QplEventMarker
