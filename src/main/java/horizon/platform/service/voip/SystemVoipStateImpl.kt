/*
 * Stubs out system VoIP state sessions. Opening a session stores nothing and returns the common
 * default response, and closing always reports success, so no state is ever shared between the two
 * calls.
 */
package horizon.platform.service.voip

import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import android.content.Context
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

class SystemVoipStateImpl(val context: Context) : SystemVoipState {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  override fun onCreate(): Unit = Unit

  override fun onDestroy(): Unit = Unit

  /**
   * Here `context` is the RequestContext parameter, which shadows the class's Android Context
   * property. The callback is never invoked.
   */
  override fun systemVoipStateStartSession(
    context: RequestContext,
    request: Request,
    callback: ISessionCallback
  ): Response = CommonUtils.defaultResponse()

  /**
   * Reports success for any id pair, including one never opened.
   */
  override fun systemVoipStateStopSession(batchId: Long, sessionId: Long): Status =
      Status.Success()
}
