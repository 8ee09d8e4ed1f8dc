package horizon.platform.service.users

import app.broadcast.RequestContext

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * The Impl decodes request.data as transport.v1.StopRecordingAndLaunchReportFlow before launching.
 */
public interface StopRecordingAndLaunchReportFlow : IServiceComponent {
  /**
   * This component keeps no per-app state, so app teardown has nothing to release.
   */
  override fun handleAppTeardown(appId: String) {}

  /**
   * Opens the media report flow after ending the video recording.
   *
   * @param request request whose data carries the optional user id
   */
  public suspend fun stopRecordingAndLaunchReportFlow(scope: RequestContext, request: Request): Response?
}
