package horizon.platform.service.voip

import common.QplLogger

/**
 * Logger specialised to VoipQplEvents; both constructors pass 0 upward.
 */
abstract class VoipQplLogger : QplLogger<VoipQplEvents> {
  constructor() : super(0)

  constructor(i: Int) : super(0)
}
