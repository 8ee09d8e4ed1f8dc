/*
 * Handles a cancel-recording request by building a report request from the incoming request with
 * the fixed argument "0". It forwards that report request to a LaunchReportFlow client looked up
 * from GraphClientFactory and returns that client's response unchanged. The teardown, create and
 * destroy hooks do nothing.
 */
package horizon.platform.service.users

import app.broadcast.ActionType
import app.broadcast.LazyFactory
import app.broadcast.GraphClientFactory
import app.broadcast.GraphClientConfig
import app.broadcast.RequestContext

import android.content.Context

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Provides the report flow interface */
class CancelRecordingForReportFlowImpl(
    val context: Context
) : CancelRecordingForReportFlow {
    /**
     * The client is created through LazyFactory when first used, not when this object is built,
     * and the cast throws if the factory returns something other than a LaunchReportFlow.
     */
    private val launchReportFlow: LaunchReportFlow by
    LazyFactory.create(ActionType.LAZY_INIT) { GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_REPORT_FLOW) as LaunchReportFlow }

    override suspend fun cancelRecordingForReportFlow(
        applicationExecutor: RequestContext,
        request: Request
    ): Response? {
        // The second argument is always the literal "0" here, while LaunchReportFlow2Impl takes it
        // from the decoded payload.
        val reportRequest = UsersUtils.getReportRequest(request,"0")
        return launchReportFlow.launchReportFlow(applicationExecutor, reportRequest)
    }

    override fun handleAppTeardown(loggedInUserID: String) = Unit

    override fun onCreate() = Unit

    override fun onDestroy() = Unit
}
