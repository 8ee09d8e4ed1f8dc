/*
 * Declares session start and stop for launch intent changes; the provider stores a reference to
 * the stop method when a session starts.
 */
package horizon.platform.service.applicationlifecycle

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

interface LaunchIntentChanged : IServiceComponent {

  fun launchIntentChangedStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback,
  ): Response

  /**
   * Stop is looked up by the same id pair that was stored at start.
   */
  fun launchIntentChangedStopSession(sessionId: Long, correlationId: Long): Status

  override fun handleAppTeardown(packageName: String) {}
}
