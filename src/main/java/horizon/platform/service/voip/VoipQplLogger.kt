/*
 * Base for VoIP QPL loggers; both constructors pass 0 to BaseQplLogger.
 */
package horizon.platform.service.voip

import app.broadcast.BaseQplLogger

abstract class VoipQplLogger : BaseQplLogger<VoipQplEvents> {
  constructor() : super(0)

  constructor(i: Int) : super(0)
}
