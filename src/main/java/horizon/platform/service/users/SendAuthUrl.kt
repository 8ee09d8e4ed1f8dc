/*
 * Contract for a service component that handles an auth-URL request; its default handleAppTeardown
 * is a no-op, so implementers need not override it.
 */
package horizon.platform.service.users

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface SendAuthUrl : IServiceComponent {
  suspend fun sendAuthUrl(requestContext: RequestContext, request: Request): Response?

  override fun handleAppTeardown(appId: String) {}
}
