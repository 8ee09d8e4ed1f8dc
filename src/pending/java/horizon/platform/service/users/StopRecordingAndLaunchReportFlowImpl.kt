package horizon.platform.service.users

import X._08s
import X._0Mr
import X._0Sd
import X._0S4
import X._0av
import X._0iM
import X._0rt

import android.content.Context

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public class StopRecordingAndLaunchReportFlowImpl(val context: Context) :
    StopRecordingAndLaunchReportFlow {

  private val launchReportFlowDelegate: _0S4<LaunchReportFlow> =
      _0Sd.A00(`_08s`.A03) { _0Mr.A00(_0rt.A1q) }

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
      scope: _0av,
      request: Request,
  ): Response {
    // Parsing request.data comes before building the report request, so launchReportFlow is
    // reached only with a decoded body.
    val body =
        _0iM.A00 {}
            .A00(
                horizon.platform.service.users.transport.v1.StopRecordingAndLaunchReportFlow
                    .serializer(),
                request.data,
            )
    // The id goes through as decoded, with no "0" substituted, unlike
    // StartRecordingForReportFlowImpl.
    val reportRequest = UsersUtils.getReportRequest(request, body.optionalUserId)

    return launchReportFlow.launchReportFlow(scope, reportRequest)
  }
}
