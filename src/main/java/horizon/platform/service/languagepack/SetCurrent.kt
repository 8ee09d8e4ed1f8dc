/*
 * Declares the suspend set-current request handler as a service component whose app-teardown hook
 * does nothing unless an implementation overrides it.
 */
package horizon.platform.service.languagepack

import app.broadcast.SecureLifecycleService

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface SetCurrent : IServiceComponent {
  suspend fun setCurrent(requestContext: RequestContext, request: Request): Response

  override fun handleAppTeardown(packageName: String) {}
}
