/*
 * Declares the service component contract for system VoIP state sessions. A caller opens a session
 * with a callback, then closes it by batch id and session id.
 */
package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

interface SystemVoipState : IServiceComponent {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  fun systemVoipStateStartSession(
    context: RequestContext,
    request: Request,
    callback: ISessionCallback
  ): Response

  /**
   * Closing is keyed by the batch and session id pair rather than by the callback.
   */
  fun systemVoipStateStopSession(batchId: Long, sessionId: Long): Status
}
