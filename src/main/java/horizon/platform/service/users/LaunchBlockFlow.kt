/*
 * Declares the suspend contract for starting the block flow and returning a possibly null
 * Response. App teardown is a no-op by default, so implementers need not override it.
 */
package horizon.platform.service.users

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Internal service interface for launching the block flow. */
interface LaunchBlockFlow : IServiceComponent {
  override fun handleAppTeardown(reason: String) {}

  suspend fun launchBlockFlow(ctx: RequestContext, req: Request): Response?
}
