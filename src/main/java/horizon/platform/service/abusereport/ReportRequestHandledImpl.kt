/*
 * Forwards a report-handled response to the result receiver kept in the report repository, by two
 * routes. A broadcast carrying the response string passes it on unchanged, while a
 * reportRequestHandled request has its JSON decoded and its response value upper-cased first. Both
 * routes end in sendReportResultHandledResponse, which in ReportRepositoryImpl clears the
 * receiver, so only the first response after a button press reaches it. onCreate registers the
 * broadcast receiver and onDestroy unregisters it.
 */
package horizon.platform.service.abusereport


import android.content.Context
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.IntentReceiver
import app.broadcast.JsonCodecFactory
import app.broadcast.Preconditions
import app.broadcast.ProviderErrorCode
import app.broadcast.ReceiverCallback
import app.broadcast.ReceiverGroup
import app.broadcast.ReceiverRegistrar
import app.broadcast.RequestContext
import app.broadcast.ServiceLocator
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import java.util.ArrayList

class ReportRequestHandledImpl(val context: Context) : ReportRequestHandled {
    private val reportRepository: ReportRepository by lazy {
        GraphClientFactory.get(GraphClientConfig.REPORT_REPOSITORY) as ReportRepository
    }

    val secureActionReceiver: IntentReceiver = object : IntentReceiver {
        override fun getIntentFilters(): ArrayList<IntentFilter> =
            arrayListOf(IntentFilter(
                REPORT_REQUEST_HANDLED_ACTION))

        override fun onReceive(context: Context, intent: Intent, callback: ReceiverCallback) {
            // A missing extra is forwarded as an empty string rather than skipped.
            val report = intent.getStringExtra(INTENT_KEY_REPORT_REQUEST_RESPONSE) ?: ""

            try {
                val packageName = intent.getStringExtra(PACKAGE) ?: ""
                reportRepository.sendReportResultHandledResponse(packageName, report)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to send report handled response back to the report receiver: ", e)
            }
        }
    }

    private val broadcastReceiver = ReceiverGroup(
        *listOf(secureActionReceiver).toTypedArray())

    override fun onCreate() {
        ServiceLocator.get()!!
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
        try {
            // For example, a decoded response whose string form is accepted is sent as ACCEPTED.
            response =
                JsonCodecFactory.create {}
                    .decode(horizon.platform.service.abusereport.transport.v1.ReportRequestHandled.serializer(), requestJson)
                    .response.toString().uppercase()
        } catch (e: Exception) {
            // The failure is only logged; the empty string is still sent, which uses up the stored
            // receiver.
            Log.w(
                TAG,
                "Failed to parse response JSON: " + requestJson,
                e
            )
        }
        try {
            // Only a failure here turns into an error response; a parse failure above still ends
            // in success.
            reportRepository.sendReportResultHandledResponse(requestContext.packageName, response)
        } catch (e: Exception) {
            val message = "Failed to send report handled response back to the report receiver: $e"
            Log.e(TAG, message, e)
            return Preconditions.errorResponse(Response.Companion, ProviderErrorCode.ProviderUnknownError, message)
        }
        // The success message echoes the raw request data, not the upper-cased value.
        return Response.Success("Sent reportRequestHandled response: " + request.data)
    }

    companion object {
        const val REPORT_REQUEST_HANDLED_ACTION =
            "com.lorletix.aui_report_request_handled"
        const val INTENT_KEY_REPORT_REQUEST_RESPONSE = "report_request_response"
        const val TAG = "ReportRequestHandledImpl"
        const val PACKAGE = "package"
    }
}
