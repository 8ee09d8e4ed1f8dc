package horizon.platform.service.users

import shared.QplLogger

/**
 * Fixes the event type to UsersQplEvents; 0 goes unchanged to QplLogger.
 */
abstract class UsersQplLogger : QplLogger<UsersQplEvents>(0)
