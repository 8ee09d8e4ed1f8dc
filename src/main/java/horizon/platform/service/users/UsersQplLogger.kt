package horizon.platform.service.users

import app.broadcast.BaseQplLogger

/**
 * Fixes the event type to UsersQplEvents; 0 goes unchanged to BaseQplLogger.
 */
abstract class UsersQplLogger : BaseQplLogger<UsersQplEvents>(0)
