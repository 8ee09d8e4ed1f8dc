package horizon.platform.service.application

import app.broadcast.QplEventLogger

/**
 * Fixes the base logger's constructor argument at 0 for every application event.
 */
abstract class ApplicationQplLogger() : QplEventLogger<ApplicationQplEvents>(0) {
}
