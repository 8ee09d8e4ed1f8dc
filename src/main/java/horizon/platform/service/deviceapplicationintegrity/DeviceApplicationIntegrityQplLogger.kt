package horizon.platform.service.deviceapplicationintegrity

import app.broadcast.BaseQplLogger

/**
 * QPL helper for tracking DeviceApplicationIntegrity provider metrics.
 */
internal abstract class DeviceApplicationIntegrityQplLogger :
    BaseQplLogger<DeviceApplicationIntegrityQplEvents>()
