package horizon.platform.service.users

import X._08s
import X._0Sd
import X._0Mr
import X._0rt
import X._0av

import android.content.Context

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Provides the report flow interface */
class CancelRecordingForReportFlowImpl(
    val context: Context
) : CancelRecordingForReportFlow {
    /**
     * The cancel call is served by the same LaunchReportFlow component as a normal launch.
     */
    private val launchReportFlow: LaunchReportFlow by
    _0Sd.A00(_08s.A03) {
        _0Mr.A00(_0rt.A1q)
    }

    override suspend fun cancelRecordingForReportFlow(
        applicationExecutor: _0av,
        request: Request
    ): Response? {
        // The user id is fixed to "0", and no payload is decoded from this request.
        val reportRequest = UsersUtils.getReportRequest(request,"0")
        return launchReportFlow.launchReportFlow(applicationExecutor, reportRequest)
    }

    /**
     * No per-user or lifecycle state is held, so these hooks do nothing.
     */
    override fun handleAppTeardown(loggedInUserID: String) = Unit

    override fun onCreate() = Unit

    override fun onDestroy() = Unit
}
