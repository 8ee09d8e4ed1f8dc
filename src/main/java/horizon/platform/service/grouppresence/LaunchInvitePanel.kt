/*
 * Declares the service component that opens the invite panel for a request context, as a suspend
 * call returning a Response. App teardown needs no cleanup by default.
 */
package horizon.platform.service.grouppresence

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import app.broadcast.RequestContext

interface LaunchInvitePanel : IServiceComponent {
  suspend fun launchInvitePanel(
    requestContext: RequestContext,
    request: Request
  ): Response

  override fun handleAppTeardown(packageName: String) {}
}
