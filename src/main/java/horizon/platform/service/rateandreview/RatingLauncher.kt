/*
 * Contract for the component that starts the rate-and-review flow for a request. It gives app
 * teardown a do-nothing default, so implementations need not override it.
 */
package horizon.platform.service.rateandreview

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface RatingLauncher : IServiceComponent {
  suspend fun rateAndReviewLauncher(context: RequestContext, request: Request): Response

  override fun handleAppTeardown(packageName: String) {}
}
