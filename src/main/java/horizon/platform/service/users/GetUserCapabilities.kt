package horizon.platform.service.users

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Service interface for getting the user capabilities for the calling app. */
interface GetUserCapabilities : IServiceComponent {
  /**
   * Default no-op, so implementations need not handle app teardown unless they override it.
   */
  override fun handleAppTeardown(reason: String) {}

  suspend fun getUserCapabilities(ctx: RequestContext, req: Request): Response?
}
