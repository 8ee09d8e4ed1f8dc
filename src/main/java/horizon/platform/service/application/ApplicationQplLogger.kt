package horizon.platform.service.application

import app.broadcast.BaseQplLogger

/**
 * QPL logger of the application provider.
 */
abstract class ApplicationQplLogger() : BaseQplLogger<ApplicationQplEvents>() {
}
