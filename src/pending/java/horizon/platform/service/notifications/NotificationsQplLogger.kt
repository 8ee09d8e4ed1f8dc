package horizon.platform.service.notifications

import X.QplLoggerBase

/**
 * Fixes the event type to NotificationsQplEvents for every notifications logger.
 */
abstract class NotificationsQplLogger : QplLoggerBase<NotificationsQplEvents>()
