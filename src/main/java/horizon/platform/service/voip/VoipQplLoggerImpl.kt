/*
 * Concrete VoIP QPL logger; only the no-argument constructor carries @Inject, and both pass 0
 * upward.
 */
package horizon.platform.service.voip

import com.facebook.inject.BindAs
import com.facebook.inject.ScopedOn
import com.facebook.ultralight.Inject

@ScopedOn
@BindAs
class VoipQplLoggerImpl : VoipQplLogger {
  @Inject constructor() : super(0)

  constructor(i: Int) : super(0)
}
