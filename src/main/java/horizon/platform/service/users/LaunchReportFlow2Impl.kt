/*
 * Decodes a LaunchReportFlow2 JSON payload from the request data and passes its optionalUserId to
 * UsersUtils to build a report request. It forwards that report request to a lazily obtained
 * LaunchReportFlow client and returns that client's response unchanged. The teardown, create and
 * destroy hooks do nothing.
 */
package horizon.platform.service.users

import app.broadcast.ActionType
import app.broadcast.LazyFactory
import app.broadcast.GraphClientFactory
import app.broadcast.GraphClientConfig
import app.broadcast.RequestContext
import app.broadcast.LambdaBase
import app.broadcast.JsonCodecFactory

import android.content.Context

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Provides the report flow interface */
class LaunchReportFlow2Impl(val context: Context) : LaunchReportFlow2 {
    /**
     * The client is looked up through GraphClientFactory only on first use, and the cast throws if
     * the returned object is not a LaunchReportFlow.
     */
    private val launchReportFlow: LaunchReportFlow by
            LazyFactory.create(ActionType.LAZY_INIT) { GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_REPORT_FLOW) as LaunchReportFlow }

    override suspend fun launchReportFlow2(applicationExecutor: RequestContext,
        request: Request): Response? {
        // Decode the request payload
        val payload = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }.decode(
            horizon.platform.service.users.transport.v1.LaunchReportFlow2.serializer(),
            request.data)
        // Unlike CancelRecordingForReportFlowImpl, which passes a fixed "0", the id handed on here
        // comes from the caller's payload.
        val reportRequest = UsersUtils.getReportRequest(request, payload.optionalUserId)

        return launchReportFlow.launchReportFlow(applicationExecutor, reportRequest)
    }

    override fun handleAppTeardown(loggedInUserID: String) = Unit

    override fun onCreate() = Unit

    override fun onDestroy() = Unit
}
