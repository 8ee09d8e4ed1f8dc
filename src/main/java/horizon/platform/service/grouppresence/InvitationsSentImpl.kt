/*
 * Keeps client sessions that want invite results and forwards each result to every session
 * registered for the result's package. Starting a session adds a record both to a per-package list
 * and to a map keyed by uid and request id; stopping removes it from both. onCreate subscribes
 * inviteResultCallback to invite results and onDestroy cancels that job, so results reach clients
 * only between those two calls.
 */
package horizon.platform.service.grouppresence

import android.content.Context
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import kotlinx.coroutines.Job
import app.broadcast.RequestContext

class InvitationsSentImpl(val context: Context) : InvitationsSent {
  val launchPackageNameToCallbackMap: ConcurrentHashMap<String, MutableList<CallbackRecord>> = ConcurrentHashMap()
  val processResetMap: ConcurrentHashMap<SessionKey, CallbackRecord> = ConcurrentHashMap()
  private var job: Job? = null

  override fun invitationsSentStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response {
    val sessionKey = SessionKey(requestContext.uid, request.id)
    val callbackRecord = CallbackRecord(requestContext.packageName, sessionKey, callback)
    // putIfAbsent before the lookup lets concurrent first sessions for a package share one list
    // instead of replacing each other's list.
    this.launchPackageNameToCallbackMap.putIfAbsent(requestContext.packageName, CopyOnWriteArrayList())
    launchPackageNameToCallbackMap[requestContext.packageName]?.add(callbackRecord)
    processResetMap[sessionKey] = callbackRecord
    return CommonUtils.defaultResponse()
  }

  override fun invitationsSentStopSession(appUid: Long, requestId: Long): Status {
    val sessionKey = SessionKey(appUid, requestId)
    // An unknown or already stopped key is ignored and the call still reports success.
    processResetMap.get(sessionKey)?.let { callbackRecord ->
      this.processResetMap.remove(sessionKey)
      this.launchPackageNameToCallbackMap[callbackRecord.packageName]?.remove(callbackRecord)
    }
    return Status.Success()
  }

  val inviteResultCallback: (String, String) -> Unit = { targetServicePackageName, inviteResultJson ->
    launchPackageNameToCallbackMap[targetServicePackageName]?.forEach { callbackRecord ->
      try {
        callbackRecord.sessionCallback.onMessage(Response.Success(inviteResultJson))
      } catch (e: Exception) {
        FormatHelper.logError("Exception occurred while sending invite result back to client ", callbackRecord.packageName, TAG, e)
      }
    }
  }

  override fun handleAppTeardown(packageName: String) {
  }

  override fun onCreate() {
    job = GroupPresenceUtils.observeInviteResults(inviteResultCallback)
  }

  override fun onDestroy() {
    job?.cancel(null)
  }

  companion object {
    private const val TAG = "InvitationsSentImpl"
  }
}
