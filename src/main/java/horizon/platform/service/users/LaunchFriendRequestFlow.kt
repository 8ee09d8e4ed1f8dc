/*
 * Contract for a service component that launches a friend-request flow for one request; its
 * default handleAppTeardown does nothing, so implementers need not override it.
 */
package horizon.platform.service.users

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface LaunchFriendRequestFlow : IServiceComponent {
  suspend fun launchFriendRequestFlow(
      requestContext: RequestContext,
      request: Request,
  ): Response?

  override fun handleAppTeardown(appId: String) {}
}
