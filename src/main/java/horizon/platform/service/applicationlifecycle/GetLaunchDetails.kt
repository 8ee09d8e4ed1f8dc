/*
 * Declares the lookup of launch details for a request, which the provider calls on a
 * "get_launch_details" request; package teardown does nothing by default.
 */
package horizon.platform.service.applicationlifecycle

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface GetLaunchDetails : IServiceComponent {

  suspend fun getLaunchDetails(
      requestContext: RequestContext,
      request: Request
  ): Response?

  override fun handleAppTeardown(packageName: String) {}
}
