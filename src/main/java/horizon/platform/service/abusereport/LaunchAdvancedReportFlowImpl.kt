/*
 * Validates an advanced report request and turns it into a user-report dialog launch. The request
 * JSON is read twice: first as a loose tree for content_id, then fully into the v1 transport type
 * for its options. Every failed check returns a Response.Error with its AbuseReportStatusCode
 * before anything launches. Launch errors are re-coded, and other responses pass through
 * unchanged.
 */
package horizon.platform.service.abusereport

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.RequestContext
import horizon.platform.service.abusereport.transport.v1.AbuseReportType
import horizon.platform.service.abusereport.transport.v1.LaunchReportFlowResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.UsersUtils
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/**
 * Checks the report request (content id, options, object type) and opens the system UI's report
 * dialog for the content through the user_report deeplink, as the users provider opens its own.
 */
class LaunchAdvancedReportFlowImpl(val context: Context) : LaunchAdvancedReportFlow {

    override suspend fun launchAdvancedReportFlow(requestContext: RequestContext, request: Request): Response? {
        // A missing key, a non-primitive value or JSON null all yield null here, while a numeric
        // id comes back as its text. jsonObject throws when the data is not a JSON object.
        val contentId = (JsonCodec.DEFAULT.parse(request.data).jsonObject["content_id"] as? JsonPrimitive)?.contentOrNull
        if (contentId.isNullOrEmpty()) {
            return Response.Error(AbuseReportStatusCode.MISSING_CONTENT_ID.code, "Missing content_id")
        }
        val payload = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
            .decode(horizon.platform.service.abusereport.transport.v1.LaunchAdvancedReportFlow.serializer(), request.data)
        val options = payload.abuseReportOptions
            ?: return Response.Error(AbuseReportStatusCode.NULL_ABUSE_REPORT_OPTIONS.code, "Missing abuse_report_options")
        if (options.objectType.isEmpty()) {
            return Response.Error(AbuseReportStatusCode.MISSING_OBJECT_TYPE.code, "Missing object_type")
        }
        // OBJECT_TYPES holds only "USER" and "OBJECT", and the comparison is case-sensitive, so
        // "user" and "UNKNOWN" both fail here with INVALID_OBJECT_TYPE.
        if (options.objectType !in OBJECT_TYPES) {
            return Response.Error(
                AbuseReportStatusCode.INVALID_OBJECT_TYPE.code, "Invalid object_type: " + options.objectType)
        }
        // The path is /system_utilities/user_report/<caller package>/<content id>/<source>.
        // appendPath encodes each segment, so a content id containing a slash stays a single
        // segment.
        val reportUri = Uri.Builder()
            .encodedPath("/system_utilities/user_report/")
            .appendPath(requestContext.packageName)
            .appendPath(contentId)
            .appendPath(UsersUtils.SOURCE_SDK_DEEPLINK)
            .appendQueryParameter("abuse_report_options", options.toJson())
        val response = UsersUtils.launchDialog(
            UsersUtils.SYSTEMUX_USER_REPORT,
            reportUri,
            REPORT_REQUEST_MESSAGE_TYPE,
            request.id,
            ComponentName(context, context.javaClass),
            TAG,
            LaunchReportFlowResult(didCancel = false).toJson(),
            "Failed to launch the advanced report flow")
        // Only the error message survives the re-coding; the original error code is replaced by
        // LAUNCH_DEEPLINK_INTENT_ERROR.
        return if (response is Response.Error) {
            Response.Error(AbuseReportStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR.code, response.errorMessage)
        } else {
            response
        }
    }

    override fun onCreate() = Unit

    override fun onDestroy() = Unit

    companion object {
        const val TAG = "LaunchAdvancedReportFlowImpl"

        /** The message type of a report request, as the users provider's report flow sends it. */
        const val REPORT_REQUEST_MESSAGE_TYPE = 0x4b8efc86

        /** The object types a report can name: the report types other than UNKNOWN. */
        val OBJECT_TYPES: Set<String> =
            AbuseReportType.entries.filter { it != AbuseReportType.Unknown }.map { it.name.uppercase() }.toSet()
    }
}
