package horizon.platform.service.avatar

import app.broadcast.EventLogger

/**
 * Abstract so that injection binds AvatarQplLoggerImpl wherever this type is requested.
 */
abstract class AvatarQplLogger : EventLogger<AvatarQplEvents>()
