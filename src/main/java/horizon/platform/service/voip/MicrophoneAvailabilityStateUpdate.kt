/*
 * Declares the service component contract for microphone availability update sessions. A caller
 * opens a session with a callback and later closes it by batch id and session id.
 */
package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

interface MicrophoneAvailabilityStateUpdate : IServiceComponent {

  /**
   * Default no-op teardown, so implementers need not override it.
   */
  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  fun microphoneAvailabilityStateUpdateStartSession(
    context: RequestContext,
    request: Request,
    callback: ISessionCallback
  ): Response

  fun microphoneAvailabilityStateUpdateStopSession(batchId: Long, sessionId: Long): Status
}
