/*
 * Service component contract: one suspending handler that turns a request and its context into a
 * response.
 */
package horizon.platform.service.notifications

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface DeviceNotification : IServiceComponent {
  suspend fun deviceNotification(requestContext: RequestContext, request: Request): Response

  /**
   * Does nothing by default, so implementers need not override it.
   */
  override fun handleAppTeardown(packageName: String) {
  }
}
