/*
 * Defines the suspend register contract used by the provider, with app teardown defaulting to a
 * no-op unless an implementation overrides it.
 */
package horizon.platform.service.pushnotification

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface Register : IServiceComponent {
  suspend fun register(requestContext: RequestContext, request: Request): Response

  override fun handleAppTeardown(appId: String) = Unit
}
