/*
 * Declares the suspend contract for returning a caller's access token as a Response.
 */
package horizon.platform.service.users

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface GetAccessToken : IServiceComponent {
  override fun handleAppTeardown(reason: String) {}

  /**
   * May yield null, though GetAccessTokenImpl narrows it to a non-null Response.
   */
  suspend fun getAccessToken(ctx: RequestContext, req: Request): Response?
}
