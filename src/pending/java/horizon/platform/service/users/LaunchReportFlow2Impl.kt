package horizon.platform.service.users

import X._08s
import X._0Sd
import X._0Mr
import X._0rt
import X._0av
import X._0cK
import X._0iM

import android.content.Context

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Provides the report flow interface */
class LaunchReportFlow2Impl(val context: Context) : LaunchReportFlow2 {
    /**
     * Same delegate setup as CancelRecordingForReportFlowImpl, so both route to one
     * LaunchReportFlow.
     */
    private val launchReportFlow: LaunchReportFlow by
            _0Sd.A00(_08s.A03) {
                _0Mr.A00(_0rt.A1q)
            }

    override suspend fun launchReportFlow2(applicationExecutor: _0av,
        request: Request): Response? {
        // Decode the request payload
        val payload = _0iM.A00 { _0cK.A04(it) }.A00(
            horizon.platform.service.users.transport.v1.LaunchReportFlow2.serializer(),
            request.data)
        // The decoded optionalUserId takes the place of the fixed "0" that the cancel call passes.
        val reportRequest = UsersUtils.getReportRequest(request, payload.optionalUserId)

        // The result is whatever LaunchReportFlow returns, including null.
        return launchReportFlow.launchReportFlow(applicationExecutor, reportRequest)
    }

    override fun handleAppTeardown(loggedInUserID: String) = Unit

    override fun onCreate() = Unit

    override fun onDestroy() = Unit
}
