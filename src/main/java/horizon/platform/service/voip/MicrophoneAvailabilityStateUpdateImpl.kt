/*
 * Stubs out microphone availability sessions. Opening a session keeps no state and returns the
 * common default response, and closing one always reports success.
 */
package horizon.platform.service.voip

import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import android.content.Context
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

class MicrophoneAvailabilityStateUpdateImpl(val context: Context) :
    MicrophoneAvailabilityStateUpdate {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  /**
   * Here `context` is the RequestContext parameter, which shadows the class's Android Context
   * property. The callback is never invoked.
   */
  override fun microphoneAvailabilityStateUpdateStartSession(
      context: RequestContext,
      request: Request,
      callback: ISessionCallback
  ): Response = CommonUtils.defaultResponse()

  /**
   * Succeeds for any id pair, even one never opened, because no sessions are tracked.
   */
  override fun microphoneAvailabilityStateUpdateStopSession(
      batchId: Long,
      sessionId: Long
  ): Status = Status.Success()

  override fun onCreate(): Unit = Unit

  override fun onDestroy(): Unit = Unit
}
