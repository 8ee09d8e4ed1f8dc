package horizon.platform.service.entitlements

import app.broadcast.QplLoggerBase

/**
 * Fixes the event type to EntitlementsQplEvents, giving injection a distinct type to bind.
 */
abstract class EntitlementsQplLogger : QplLoggerBase<EntitlementsQplEvents>()
