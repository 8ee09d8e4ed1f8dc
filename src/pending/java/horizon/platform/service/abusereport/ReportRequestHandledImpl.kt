package horizon.platform.service.abusereport

import X.ActionReceiver
import X.BroadcastReceiverHandle
import X.CommonHelpers
import X.ComponentKeys
import X.ComponentLookup
import X.ErrorCode
import X.InitMode
import X.JsonFormats
import X.Lazies
import X.ListBuilders
import X.LogHelpers
import X.ReceiverPreconditions
import X.ReceiverRegistrar
import X.RequestContext
import X.ResponseHelpers
import X.SecureBroadcastReceiver
import X.SharedHelpers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import java.util.ArrayList

/**
 * The broadcast and the service request both hand the result to the shared repository; whichever
 * comes first uses the stored receiver, and the later one finds none and sends nothing.
 */
class ReportRequestHandledImpl(val context: Context) : ReportRequestHandled {
    private val reportRepository: ReportRepository by Lazies.of(InitMode.DEFAULT) {
        ComponentLookup.get(ComponentKeys.REPORT_REPOSITORY) as ReportRepository
    }

    val secureActionReceiver: ActionReceiver = object : ActionReceiver {
        override fun getIntentFilters(): ArrayList<IntentFilter> =
            ListBuilders.toArrayList(arrayOf(IntentFilter(
                REPORT_REQUEST_HANDLED_ACTION)), true)

        override fun onReceive(context: Context, intent: Intent, callback: BroadcastReceiverHandle) {
            // A missing extra is forwarded as an empty string rather than skipping the send.
            val report = intent.getStringExtra(INTENT_KEY_REPORT_REQUEST_RESPONSE) ?: ""

            try {
                val packageName = intent.getStringExtra(PACKAGE) ?: ""
                reportRepository.sendReportResultHandledResponse(packageName, report)
            } catch (e: Exception) {
                LogHelpers.logException("Failed to send report handled response back to the report receiver: ", TAG, e)
            }
        }
    }

    private val broadcastReceiver = SecureBroadcastReceiver(
        listOf(secureActionReceiver).toTypedArray())

    override fun onCreate() {
        ReceiverPreconditions.check()
        ReceiverRegistrar.register(context, broadcastReceiver)
    }

    override fun onDestroy() {
        context.unregisterReceiver(broadcastReceiver)
    }

    override fun handleAppTeardown(packageName: String) = Unit

    override suspend fun reportRequestHandled(
        requestContext: RequestContext,
        request: Request
    ): Response {
        val requestJson = request.data
        // Upper-cased response value of the request JSON; stays empty if parsing fails
        var response = ""
        // For example, a response value that prints as "approved" is sent as "APPROVED".
        try {
            response =
                JsonFormats.create {}
                    .decode(horizon.platform.service.abusereport.transport.v1.ReportRequestHandled.serializer(), requestJson)
                    .response.toString().uppercase()
        } catch (e: Exception) {
            Log.w(
                TAG,
                CommonHelpers.concat("Failed to parse response JSON: ", requestJson, SharedHelpers.newStringBuilder()),
                e
            )
        }
        // Runs even after a parse failure, so the stored receiver still gets called, with an empty
        // string, and is cleared.
        try {
            reportRepository.sendReportResultHandledResponse(requestContext.packageName, response)
        } catch (e: Exception) {
            val message = "Failed to send report handled response back to the report receiver: $e"
            Log.e(TAG, message, e)
            return ResponseHelpers.error(Response.Companion, ErrorCode.ProviderUnknownError, message)
        }
        // The success text echoes the raw request data, not the upper-cased value.
        return SharedHelpers.successResponse(CommonHelpers.concat("Sent reportRequestHandled response: ", request.data, SharedHelpers.newStringBuilder()))
    }

    companion object {
        const val REPORT_REQUEST_HANDLED_ACTION =
            "com.lorletix.aui_report_request_handled"
        const val INTENT_KEY_REPORT_REQUEST_RESPONSE = "report_request_response"
        const val TAG = "ReportRequestHandledImpl"
        const val PACKAGE = "package"
    }
}
