package horizon.platform.service.users

import X._000
import X._0CZ
import X._0SP
import X._0av
import X._0cK
import X._0iC
import X._0iM

import android.content.Context
import android.net.Uri

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.transport.v1.AbuseReportType
import horizon.platform.service.users.transport.v1.UserReportID

/** Provides the report flow interface */
class LaunchReportFlowImpl(val context: Context) : LaunchReportFlow {

    companion object {
        const val TAG = "LaunchReportFlowImpl"
        /**
         * Passed to launchDialog as the message type of each report request.
         */
        const val REPORT_REQUEST_MESSAGE_TYPE = 0x4b8efc86
    }

    override fun handleAppTeardown(loggedInUserID: String) = Unit

    override suspend fun launchReportFlow(applicationExecutor: _0av,
        request: Request): Response? {
        // Decode the request payload
        val payload = _0iM.A01(_0iC.A03) {
            _0cK.A04(it)
        }.A00(horizon.platform.service.users.transport.v1.LaunchReportFlow.serializer(), request.data)

        // Both IDs are serialized with UserReportID.serializer() and handed to the dialog in this
        // order.
        val objectID = UserReportID(is_thread = false, objectID = "123")
        val sectionID = UserReportID(is_thread = false, objectID = "")
        // The path is built for payload.userId, and the query parameters below are added to that
        // same builder.
        val reportUri = _0SP.A00(Uri.Builder(),
            applicationExecutor, "/system_utilities/user_report/", payload.userId).apply {
            appendQueryParameter("abuse_report_type", AbuseReportType.User.toString())
            appendQueryParameter("prevent_people_chooser", "false")
            appendQueryParameter("report_sdk_version", "2")
        }

        UsersUtils.launchDialog(
            "systemux://user_report",
            reportUri,
            REPORT_REQUEST_MESSAGE_TYPE,
            request.id,
            _000.A0I(context),
            TAG,
            _0iC.A03.A01(UserReportID.serializer(), objectID),
            _0iC.A03.A01(UserReportID.serializer(), sectionID))

        // The dialog has already been launched, yet error code 12 is still returned. Callers
        // therefore see a failure even when the dialog opened.
        return Response.Error(12,
            "This API is deprecated. Please use abuse_report.launch_advanced_report_flow instead.",
            _0CZ.A0D())
    }

    override fun onCreate() = Unit

    override fun onDestroy() = Unit
}
