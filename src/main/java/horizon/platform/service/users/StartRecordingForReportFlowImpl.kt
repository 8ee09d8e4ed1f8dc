/*
 * Answers a start-recording request by passing it on to the shared LaunchReportFlow component,
 * with the recorded user id fixed. The LaunchReportFlow client sits behind a lazy delegate and is
 * fetched from GraphClientFactory, so building this class does no lookup; the first
 * startRecordingForReportFlow call resolves it.
 */
package horizon.platform.service.users

import app.broadcast.ActionType
import app.broadcast.GraphClientFactory
import app.broadcast.LazyFactory
import app.broadcast.RequestContext
import app.broadcast.GraphClientConfig

import android.content.Context

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public class StartRecordingForReportFlowImpl(val context: Context) :
    StartRecordingForReportFlow {

  /**
   * The cast throws ClassCastException if the configured client is not a LaunchReportFlow.
   */
  private val launchReportFlowDelegate: Lazy<LaunchReportFlow> =
      LazyFactory.create(ActionType.LAZY_INIT) { GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_REPORT_FLOW) as LaunchReportFlow }

  /**
   * No lifecycle work is needed, because the client lives only in the lazy delegate.
   */
  public override fun onCreate() {}

  public override fun onDestroy() {}

  private val launchReportFlow: LaunchReportFlow
    get() = launchReportFlowDelegate.value

  /**
   * This function doesn't start video recording itself, it only opens the report flow with the
   * user id "0".
   *
   * @param request Request.data is not read
   */
  public override suspend fun startRecordingForReportFlow(
      scope: RequestContext,
      request: Request,
  ): Response? {
    val reportRequest = UsersUtils.getReportRequest(request, recordedUserId = "0")
    return launchReportFlow.launchReportFlow(scope, reportRequest)
  }
}
