package horizon.platform.service.users

import app.broadcast.RequestContext

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * This api closes the media recording in order to start the report flow, with an optional
 * recordedUserId.
 */
public interface StopRecordingAndLaunchReportFlow2 : IServiceComponent {
  /**
   * Does nothing on app teardown. The shown implementation keeps no per-app state and does not
   * override this.
   */
  override fun handleAppTeardown(appId: String) {}

  /**
   * @param request Binary json string matching
   *   transport.v1.StopRecordingAndLaunchReportFlow2
   */
  public suspend fun stopRecordingAndLaunchReportFlow2(scope: RequestContext, request: Request): Response?
}
