/*
 * Declares the service-component contract for opening a multiplayer error dialog: one suspending
 * call that maps a caller's context and raw request to a Response, with teardown doing nothing by
 * default.
 */
package horizon.platform.service.grouppresence

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * This interface allows an app to launch multiplayer error dialogs.
 */
interface LaunchMultiplayerErrorDialog : IServiceComponent {
  override fun handleAppTeardown(appId: String) {}

  suspend fun launchMultiplayerErrorDialog(
      requestContext: RequestContext,
      request: Request
  ): Response
}
