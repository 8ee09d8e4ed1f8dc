package horizon.platform.service.iap

import app.broadcast.QplEventLogger

/**
 * Fixes the logger's event type to IapQplEvents for IAP logging.
 */
abstract class IapQplLogger : QplEventLogger<IapQplEvents>()
