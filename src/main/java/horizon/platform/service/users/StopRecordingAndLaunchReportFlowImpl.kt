/*
 * Handles the first version of the stop-recording request. It decodes request.data as the
 * transport StopRecordingAndLaunchReportFlow message and builds a report request through
 * UsersUtils from the original request plus the decoded optionalUserId. It then forwards that
 * request to LaunchReportFlow. The flow client comes from GraphClientFactory through a lazy
 * delegate and is first resolved inside the suspend call.
 */
package horizon.platform.service.users

import app.broadcast.ActionType
import app.broadcast.GraphClientFactory
import app.broadcast.LazyFactory
import app.broadcast.RequestContext
import app.broadcast.JsonCodecFactory
import app.broadcast.GraphClientConfig

import android.content.Context

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public class StopRecordingAndLaunchReportFlowImpl(val context: Context) :
    StopRecordingAndLaunchReportFlow {

  private val launchReportFlowDelegate: Lazy<LaunchReportFlow> =
      LazyFactory.create(ActionType.LAZY_INIT) { GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_REPORT_FLOW) as LaunchReportFlow }

  public override fun onCreate() {}

  public override fun onDestroy() {}

  private val launchReportFlow: LaunchReportFlow
    get() = launchReportFlowDelegate.value

  /**
   * This api closes a currently active media recording and opens the media report flow
   *
   * @param request Binary json string matching transport.v1.StopRecordingAndLaunchReportFlow
   */
  public override suspend fun stopRecordingAndLaunchReportFlow(
      scope: RequestContext,
      request: Request,
  ): Response? {
    // Decoding comes before the forward, so an exception here ends the call before
    // launchReportFlow runs.
    val body =
        JsonCodecFactory.create {}
            .decode(
                horizon.platform.service.users.transport.v1.StopRecordingAndLaunchReportFlow
                    .serializer(),
                request.data,
            )
    val reportRequest = UsersUtils.getReportRequest(request, body.optionalUserId)

    // The Response, or null, from launchReportFlow is returned unchanged.
    return launchReportFlow.launchReportFlow(scope, reportRequest)
  }
}
