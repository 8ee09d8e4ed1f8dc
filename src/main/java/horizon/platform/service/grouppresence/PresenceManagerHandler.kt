/*
 * Lets a service component send an already merged RichPresenceJSON for the requesting app and
 * return the service Response.
 */
package horizon.platform.service.grouppresence

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Response
import app.broadcast.RequestContext

interface PresenceManagerHandler : IServiceComponent {
  fun setRichPresence(requestContext: RequestContext, json: RichPresenceJSON): Response

  /**
   * Empty default, so implementors need not act on app teardown.
   */
  override fun handleAppTeardown(appId: AppId) {}
}
