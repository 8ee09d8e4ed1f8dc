/*
 * Declares the suspend get-current request handler as a service component whose app-teardown hook
 * does nothing by default.
 */
package horizon.platform.service.languagepack

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface GetCurrent : IServiceComponent {
  suspend fun getCurrent(requestContext: RequestContext, request: Request): Response

  override fun handleAppTeardown(packageName: String) {}
}
