package horizon.platform.service.grouppresence

import app.broadcast.QplLoggerBase

/**
 * Fixes the event type to GroupPresenceQplEvents, which gives the injector a distinct type to
 * bind.
 */
abstract class GroupPresenceQplLogger : QplLoggerBase<GroupPresenceQplEvents>()
