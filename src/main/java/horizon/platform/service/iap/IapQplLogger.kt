/*
 * Base logger for in-app purchase events, typed on IapQplEvents through BaseQplLogger.
 */
package horizon.platform.service.iap

import app.broadcast.BaseQplLogger

abstract class IapQplLogger : BaseQplLogger<IapQplEvents>()
