/*
 * Base for a QPL logger typed to NotificationsQplEvents, specialized by subclasses.
 */
package horizon.platform.service.notifications

import app.broadcast.BaseQplLogger

abstract class NotificationsQplLogger : BaseQplLogger<NotificationsQplEvents>()
