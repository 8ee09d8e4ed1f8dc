/*
 * Declares the suspending service call that logs a deeplink result for a request. Implementations
 * inherit an app-teardown handler that does nothing.
 */
package horizon.platform.service.applicationlifecycle

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Service definition for LogDeeplinkResult. */
interface LogDeeplinkResult : IServiceComponent {
  /** Log to QPL */
  suspend fun logDeeplinkResult(requestContext: RequestContext, request: Request): Response

  override fun handleAppTeardown(packageName: String) {}
}
