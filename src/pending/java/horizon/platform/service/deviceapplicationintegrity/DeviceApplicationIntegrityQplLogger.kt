package horizon.platform.service.deviceapplicationintegrity

import app.broadcast.QplEventLogger

/**
 * QPL helper for tracking DeviceApplicationIntegrity provider metrics.
 */
internal abstract class DeviceApplicationIntegrityQplLogger :
    QplEventLogger<DeviceApplicationIntegrityQplEvents>()
