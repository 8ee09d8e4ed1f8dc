package horizon.platform.service.users

import X._08s
import X._0Mr
import X._0Sd
import X._0S4
import X._0av
import X._0rt

import android.content.Context

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * The request is passed on without decoding; whatever request.data holds, the recorded user id is
 * the fixed "0".
 */
public class StartRecordingForReportFlowImpl(val context: Context) :
    StartRecordingForReportFlow {

  /**
   * Built once per instance. All three report-flow impls build this delegate the same way, so keep
   * them in step.
   */
  private val launchReportFlowDelegate: _0S4<LaunchReportFlow> =
      _0Sd.A00(`_08s`.A03) { _0Mr.A00(_0rt.A1q) }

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
      scope: _0av,
      request: Request,
  ): Response {
    val reportRequest = UsersUtils.getReportRequest(request, recordedUserId = "0")
    return launchReportFlow.launchReportFlow(scope, reportRequest)
  }
}
