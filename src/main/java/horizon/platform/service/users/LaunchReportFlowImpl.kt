/*
 * Handles the report-flow request by decoding the payload for a user id and building a user-report
 * URI under the caller's package name. It then asks UsersUtils to launch a dialog with that URI,
 * the request id and two JSON-encoded UserReportID values. After that call it returns an error
 * response with code 12 saying the API is deprecated.
 */
package horizon.platform.service.users

import android.content.ComponentName
import app.broadcast.RequestContext
import app.broadcast.LambdaBase
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory

import android.content.Context
import android.net.Uri

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.transport.v1.AbuseReportType
import horizon.platform.service.users.transport.v1.UserReportID

/** Provides the report flow interface */
class LaunchReportFlowImpl(val context: Context) : LaunchReportFlow {

    /**
     * TAG and REPORT_REQUEST_MESSAGE_TYPE are both passed into the launchDialog call below.
     */
    companion object {
        const val TAG = "LaunchReportFlowImpl"
        const val REPORT_REQUEST_MESSAGE_TYPE = 0x4b8efc86
    }

    override fun handleAppTeardown(loggedInUserID: String) = Unit

    override suspend fun launchReportFlow(applicationExecutor: RequestContext,
        request: Request): Response? {
        // Decode the request payload
        val payload = JsonCodecFactory.create {
            LambdaBase.configureRequestJson(it)
        }.decode(horizon.platform.service.users.transport.v1.LaunchReportFlow.serializer(), request.data)

        // Both IDs are built with didCancel = false and fixed ids, and each is encoded with
        // JsonCodec.DEFAULT when handed to launchDialog.
        val objectID = UserReportID(didCancel = false, id = "123")
        val sectionID = UserReportID(didCancel = false, id = "")
        // For package "com.sample.game" and userId "u1", the path becomes
        // /system_utilities/user_report/com.sample.game/u1/sdk_deeplink. Android's appendPath
        // percent-encodes each segment, so a slash inside the user id does not add a path level.
        val reportUri = Uri.Builder().encodedPath("/system_utilities/user_report/")
            .appendPath(applicationExecutor.packageName).appendPath(payload.userId)
            .appendPath("sdk_deeplink").apply {
            // Three query parameters are added in this order: abuse_report_type from the enum's
            // toString, prevent_people_chooser=false and report_sdk_version=2.
            appendQueryParameter("abuse_report_type", AbuseReportType.User.toString())
            appendQueryParameter("prevent_people_chooser", "false")
            appendQueryParameter("report_sdk_version", "2")
        }

        // The ComponentName is built from the context's own runtime class and is passed together
        // with request.id, the URI and the two encoded IDs.
        UsersUtils.launchDialog(
            "systemux://user_report",
            reportUri,
            REPORT_REQUEST_MESSAGE_TYPE,
            request.id,
            ComponentName(context, context.javaClass),
            TAG,
            JsonCodec.DEFAULT.encode(UserReportID.serializer(), objectID),
            JsonCodec.DEFAULT.encode(UserReportID.serializer(), sectionID))

        // This error is returned even after launchDialog has been called, so a caller gets code 12
        // and an empty map once the dialog request has already been made.
        return Response.Error(12,
            "This API is deprecated. Please use abuse_report.launch_advanced_report_flow instead.",
            emptyMap())
    }

    override fun onCreate() = Unit

    override fun onDestroy() = Unit
}
