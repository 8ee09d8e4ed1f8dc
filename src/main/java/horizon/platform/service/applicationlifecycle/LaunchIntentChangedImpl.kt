/*
 * Tracks which client sessions want launch events and forwards each event to the sessions of its
 * package. Starting a session files one callback record under its package name and under its
 * uid/session-id key, and stopping it uses that key to drop the record from both maps. onCreate
 * runs the dispatcher's loop on the IO pool with launchIntentChangedCallback until onDestroy
 * cancels it.
 */
package horizon.platform.service.applicationlifecycle

import android.content.Context
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory

import app.broadcast.JsonCodec
import app.broadcast.LaunchDispatcher
import app.broadcast.LaunchEvent
import app.broadcast.LaunchEventSerializer
import app.broadcast.RequestContext
import app.broadcast.FormatHelper
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LaunchIntentChangedImpl(val context: Context) : LaunchIntentChanged {

  companion object {
    const val TAG = "LaunchIntentChanged"
    const val PACKAGE = "package"
    const val SOCIAL_LAUNCH_KEY = "ovr_social_launch"
    const val INTENT_KEY_CMD = "intent_cmd"
    const val LAUNCH_INTENT_CHANGED = "com.lorletix.launch_intent_changed"
  }

  private val launchRepository: LaunchDispatcher by
      lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.LAUNCH_REPOSITORY) as LaunchDispatcher
      }

  private var launchRepositoryJob: Job? = null
  /**
   * Maps a package name to the sessions listening for it. The copy-on-write list lets the callback
   * iterate a snapshot while sessions are added or removed.
   */
  val launchPackageNameToCallbackMap:
      ConcurrentHashMap<String, CopyOnWriteArrayList<CallbackRecord>> = ConcurrentHashMap()
  /**
   * Keyed by uid and session id, so a stop call, which carries no package name, can find the
   * package list that holds the record.
   */
  val processResetMap: ConcurrentHashMap<SessionKey, CallbackRecord> = ConcurrentHashMap()

  override fun launchIntentChangedStartSession(
      context: RequestContext,
      request: Request,
      sessionCallback: ISessionCallback
  ): Response {
    val key = SessionKey(context.uid, request.id)
    val callbackRecord =
        CallbackRecord(
            packageName = context.packageName, sessionKey = key, sessionCallback = sessionCallback)
    // putIfAbsent creates the list only once per package, so concurrent starts for the same
    // package append to one shared list.
    launchPackageNameToCallbackMap.putIfAbsent(context.packageName, CopyOnWriteArrayList())
    launchPackageNameToCallbackMap[context.packageName]?.add(callbackRecord)
    // A repeated key replaces the entry here, while the package list gains another record.
    processResetMap[key] = callbackRecord
    return Response.Success("Launch intent changed start session")
  }

  override fun launchIntentChangedStopSession(appUid: Long, sessionId: Long): Status {
    val sessionKey = SessionKey(appUid, sessionId)
    // Stopping an unknown or already stopped session still reports success.
    val callbackRecord = processResetMap[sessionKey] ?: return Status.Success()
    processResetMap.remove(sessionKey)
    launchPackageNameToCallbackMap[callbackRecord.packageName]?.remove(callbackRecord)
    return Status.Success()
  }

  override fun handleAppTeardown(packageName: String) {
    // no-op stub
  }

  override fun onCreate() {
    // The repository and the callback are taken as they are when the service is created.
    val repository = launchRepository
    val callback = launchIntentChangedCallback
    // The job is kept so that onDestroy can cancel the loop.
    launchRepositoryJob = CoroutineScope(Dispatchers.IO).launch {
      repository.launchRepositoryLoop(callback)
    }
  }

  override fun onDestroy() {
    launchRepositoryJob?.cancel()
  }

  // Sends the launch event as JSON to every session registered for the package.
  var launchIntentChangedCallback: (String, LaunchEvent) -> Unit =
      { packageName: String, launchEvent: LaunchEvent ->
        val callbacks = launchPackageNameToCallbackMap[packageName]
        callbacks?.forEach { callbackRecord ->
          try {
            // Encoding and sending sit inside the try, so a failing client is logged and the rest
            // of the list still gets the event.
            callbackRecord.sessionCallback.onMessage(
                Response.Success(JsonCodec.encode(LaunchEventSerializer, launchEvent)))
          } catch (e: Exception) {
            FormatHelper.logError(
                "Exception occurred while messaging LAUNCH_INTENT_CHANGED back to client of app ",
                callbackRecord.packageName,
                TAG,
                e)
          }
        }
      }
}
