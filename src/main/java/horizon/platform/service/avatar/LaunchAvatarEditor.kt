/*
 * Defines the service component that launches the avatar editor for a request; teardown defaults
 * to doing nothing, so implementations need only supply the launch.
 */
package horizon.platform.service.avatar

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface LaunchAvatarEditor : IServiceComponent {

  override fun handleAppTeardown(uid: String) {}

  suspend fun launchAvatarEditor(requestContext: RequestContext, request: Request): Response
}
