package horizon.platform.service.abusereport

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Launch advanced report flow component. */
interface LaunchAdvancedReportFlow : IServiceComponent {
  /**
   * Opens report UI via deep link.
   *
   * @param context RequestContext object.
   * @param request Request object.
   */
  suspend fun launchAdvancedReportFlow(
      context: RequestContext,
      request: Request
  ): Response?

  override fun handleAppTeardown(packageName: String) {}
}
