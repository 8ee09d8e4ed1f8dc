/*
 * Decodes request.data into the transport StopRecordingAndLaunchReportFlow2 message and takes its
 * optionalUserId. It then hands a report request built by UsersUtils to the LaunchReportFlow
 * client. That client comes from GraphClientFactory through a lazy delegate, so the lookup happens
 * on the first call rather than at construction. onCreate and onDestroy do nothing.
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

public class StopRecordingAndLaunchReportFlow2Impl(val context: Context) :
    StopRecordingAndLaunchReportFlow2 {

  private val launchReportFlowDelegate: Lazy<LaunchReportFlow> =
      LazyFactory.create(ActionType.LAZY_INIT) { GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_REPORT_FLOW) as LaunchReportFlow }

  public override fun onCreate() {}

  public override fun onDestroy() {}

  private val launchReportFlow: LaunchReportFlow
    get() = launchReportFlowDelegate.value

  /**
   * This api closes the media recording in order to start the report flow, with the optional
   * recordedUserId from the request.
   *
   * @param request Binary json string matching
   *   transport.v1.StopRecordingAndLaunchReportFlow2
   */
  public override suspend fun stopRecordingAndLaunchReportFlow2(
      scope: RequestContext,
      request: Request,
  ): Response? {
    // A codec with no extra settings is created on each call. Decoding comes first, so if it
    // throws, launchReportFlow is never reached.
    val body =
        JsonCodecFactory.create {}
            .decode(
                horizon.platform.service.users.transport.v1.StopRecordingAndLaunchReportFlow2
                    .serializer(),
                request.data,
            )
    // The id from the body is passed on unchanged, whereas StartRecordingForReportFlowImpl always
    // passes a fixed id.
    val reportRequest = UsersUtils.getReportRequest(request, body.optionalUserId)

    return launchReportFlow.launchReportFlow(scope, reportRequest)
  }
}
