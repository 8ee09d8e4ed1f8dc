/*
 * Relays a report-button broadcast to the client sessions of the app it names, and keeps the
 * broadcast's result receiver for the later report-handled reply. Clients join through
 * reportButtonPressedStartSession, which files one callback record under both the caller's package
 * name and a uid plus session id key. They leave through reportButtonPressedStopSession, which
 * uses that key to drop the record from both maps. On each broadcast, onReceive stores the
 * receiver in the report repository and then sends one success or error response to every callback
 * filed under the intent's package.
 */
package horizon.platform.service.abusereport


import android.annotation.SuppressLint
import android.content.Context
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.IntentReceiver
import app.broadcast.ReceiverCallback
import app.broadcast.ReceiverGroup
import app.broadcast.ReceiverRegistrar
import app.broadcast.RequestContext
import app.broadcast.ServiceLocator
import android.content.Intent
import android.content.IntentFilter
import android.os.BadParcelableException
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log

import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ReportButtonPressedImpl(val context: Context) : ReportButtonPressed {

    /**
     * Resolved on first use, which is the first broadcast; the report-handled component looks up
     * the same config key.
     */
    private val reportRepository: ReportRepository by lazy {
        GraphClientFactory.get(GraphClientConfig.REPORT_REPOSITORY) as ReportRepository
    }

    /**
     * Fallback when the intent carries no receiver; with a null handler its callback runs on the
     * sending thread, and a handled response sent to it is only logged.
     */
    private val defaultResultReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            Log.w(TAG, "Received default result receiver")
        }
    }

    /**
     * The lists are copy-on-write, so the broadcast loop can iterate while sessions start or stop
     * on other threads.
     */
    val reportPackageNameToCallbackMap: ConcurrentHashMap<String, MutableList<CallbackRecord>> = ConcurrentHashMap()
    /**
     * Holds the same record instance as the package list, so a stop can remove it from both.
     */
    val processResetMap: ConcurrentHashMap<SessionKey, CallbackRecord> = ConcurrentHashMap()

    @SuppressLint("DeprecatedMethod")
    val secureActionReceiver: IntentReceiver = object : IntentReceiver {
        override fun getIntentFilters(): ArrayList<IntentFilter> =
            arrayListOf(IntentFilter(REPORT_BUTTON_PRESSED_ACTION))

        override fun onReceive(context: Context, intent: Intent, callback: ReceiverCallback) {
            // A missing extra becomes an empty string: an empty package notifies only callbacks
            // filed under an empty name, and an empty reportee id is still sent as success.
            val packageName = intent.getStringExtra(PACKAGE) ?: ""
            val reporteeUserId = intent.getStringExtra(REPORTEE_USER_ID_KEY) ?: ""

            val pressedResponseJson = try {
                val receiver = intent.getParcelableExtra<ResultReceiver>(RESULT_RECEIVER_KEY_EXTRA)
                    ?: defaultResultReceiver

                // Keep the receiver so the report-handled response can be sent back to it later
                reportRepository.setReportResultHandledReceiver(receiver)

                Response.Success(reporteeUserId)
            } catch (e: BadParcelableException) {
                val message = "Failed to unmarshal ResultReceiver from intent: $e"
                Log.e(TAG, message, e)
                Response.Error(AbuseReportStatusCode.INVALID_RESULT_RECEIVER.code, message)
            }
            reportPackageNameToCallbackMap[packageName]?.forEach { callbackRecord ->
                try {
                    // Each callback is tried on its own, so one failing client does not stop the
                    // rest from being told.
                    callbackRecord.sessionCallback.onMessage(pressedResponseJson)
                } catch (e: Exception) {
                    Log.e(TAG, "Exception occurred while messaging ${REPORT_BUTTON_PRESSED_ACTION} back to client of app " + callbackRecord.packageName, e)
                }
            }
        }
    }

    private val broadcastReceiver = ReceiverGroup(
        *listOf(secureActionReceiver).toTypedArray())

    override fun onCreate() {
        // The !! throws if the locator returns null, so the receiver is then never registered.
        ServiceLocator.get()!!
        ReceiverRegistrar.register(context, broadcastReceiver)
    }

    override fun onDestroy() {
        context.unregisterReceiver(broadcastReceiver)
    }

    override fun handleAppTeardown(packageName: String) = Unit

    override fun reportButtonPressedStartSession(
        requestContext: RequestContext,
        request: Request,
        callback: ISessionCallback
    ): Response {
        val uid: Long = requestContext.uid
        val sessionId: Long = request.id
        val key = SessionKey(uid, sessionId)
        val packageName: String = requestContext.packageName
        val callbackRecord = CallbackRecord(packageName, key, callback)
        // putIfAbsent followed by a lookup lets concurrent starts for one package share a single
        // list.
        reportPackageNameToCallbackMap.putIfAbsent(packageName, CopyOnWriteArrayList())
        reportPackageNameToCallbackMap[packageName]?.add(callbackRecord)
        processResetMap[key] = callbackRecord
        return Response.Success("Report button pressed start session")
    }

    override fun reportButtonPressedStopSession(uid: Long, sessionId: Long): Status {
        val key = SessionKey(uid, sessionId)
        val callbackRecord = processResetMap[key]
        // An unknown key is a no-op and still reports success; the package list stays in the map
        // even once empty.
        if (callbackRecord != null) {
            processResetMap.remove(key)
            reportPackageNameToCallbackMap[callbackRecord.packageName]?.remove(callbackRecord)
        }
        return Status.Success()
    }

    companion object {
        const val REPORT_BUTTON_PRESSED_ACTION = "com.lorletix.aui_report_pressed"
        const val REPORTEE_USER_ID_KEY = "ovr_reportee_user_id"
        const val TAG = "ReportButtonPressedImpl"
        const val PACKAGE = "package"
        const val RESULT_RECEIVER_KEY_EXTRA = "result_receiver"
    }
}
