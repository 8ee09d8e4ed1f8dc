/*
 * Declares the service component for join-intent sessions. Starting a session registers a callback
 * for the caller and returns a Response. Stopping one looks it up by app uid and request id. App
 * teardown needs no cleanup by default.
 */
package horizon.platform.service.grouppresence

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import app.broadcast.RequestContext

interface JoinIntentReceived : IServiceComponent {
  fun joinIntentReceivedStartSession(
    requestContext: RequestContext,
    request: Request,
    callback: ISessionCallback
  ): Response

  fun joinIntentReceivedStopSession(
    appUid: Long,
    requestId: Long
  ): Status

  override fun handleAppTeardown(packageName: String) {}
}
