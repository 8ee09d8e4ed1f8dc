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

public class StopRecordingAndLaunchReportFlow2Impl(val context: Context) :
    StopRecordingAndLaunchReportFlow2 {

  private val launchReportFlowDelegate: _0S4<LaunchReportFlow> =
      _0Sd.A00(`_08s`.A03) { _0Mr.A00(_0rt.A1q) }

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
      scope: _0av,
      request: Request,
  ): Response {
    // Decoding runs first, so the report flow launches only after request.data has been parsed
    // into the v2 body.
    val body =
        _0iM.A00 {}
            .A00(
                horizon.platform.service.users.transport.v1.StopRecordingAndLaunchReportFlow2
                    .serializer(),
                request.data,
            )
    // optionalUserId is forwarded unchanged. There is no "0" default here, unlike
    // StartRecordingForReportFlowImpl.
    val reportRequest = UsersUtils.getReportRequest(request, body.optionalUserId)

    return launchReportFlow.launchReportFlow(scope, reportRequest)
  }
}
