/*
 * Delivers join intents from the launch repository to client sessions, grouped by package. If a
 * package has no session yet, its latest intent is held until one starts. onCreate runs
 * launchRepositoryLoop on a background coroutine with joinIntentReceivedCallback and schedules a
 * repeating cleanup on the main looper; onDestroy cancels both and drops held intents. Sessions
 * sit in a per-package list and in a map keyed by uid and request id. Starting a session hands
 * over any held intent for its package at once.
 */
package horizon.platform.service.grouppresence

import android.content.Context
import android.os.Handler
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import app.broadcast.ActionType
import app.broadcast.Clock
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.GraphClientConfig
import app.broadcast.JsonCodec
import app.broadcast.LaunchDispatcher
import app.broadcast.LaunchEvent
import app.broadcast.GraphClientFactory
import app.broadcast.WallClock
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.broadcast.LazyFactory
import app.broadcast.RequestContext

class JoinIntentReceivedImpl(val context: Context) : JoinIntentReceived {
  private val launchRepository: LaunchDispatcher by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.LAUNCH_REPOSITORY) as LaunchDispatcher
  }
  private val clock: Clock = WallClock.DEFAULT
  private var launchRepositoryJob: Job? = null
  /**
   * Bound to the main looper, so cleanupRunnable runs on the main thread; internal and mutable so
   * it can be swapped within the module.
   */
  internal var handler: Handler = Handler(Looper.getMainLooper())

  /**
   * CopyOnWriteArrayList lets the delivery loop iterate while sessions are added or removed
   * concurrently.
   */
  val launchPackageNameToCallbackMap: ConcurrentHashMap<String, CopyOnWriteArrayList<CallbackRecord>> = ConcurrentHashMap()
  val processResetMap: ConcurrentHashMap<SessionKey, CallbackRecord> = ConcurrentHashMap()

  // Join intents that arrived while no client session was registered for the package
  val pendingJoinIntentQueue: ConcurrentHashMap<String, QueuedJoinIntent> = ConcurrentHashMap()

  /**
   * Reposts itself after each run, so cleanup repeats every CLEANUP_INTERVAL_MS until onDestroy
   * removes it.
   */
  private val cleanupRunnable = object : Runnable {
    override fun run() {
      cleanupExpiredQueuedIntents()
      handler.postDelayed(this, CLEANUP_INTERVAL_MS)
    }
  }

  var joinIntentReceivedCallback: (String, LaunchEvent) -> Unit = joinIntentReceivedCallback@{ packageName, launchEvent ->
    try {
      // An event with no payload, no target and a null or empty sessionId has nothing to deliver
      // and is dropped.
      if (launchEvent.payload.isNullOrEmpty() && launchEvent.target.isNullOrEmpty() && launchEvent.sessionId?.isNullOrEmpty() ?: true) {
        return@joinIntentReceivedCallback
      }

      val joinIntentJson = GroupPresenceJoinIntentJSON(launchEvent.payload, launchEvent.target, launchEvent.sessionId, launchEvent.extra)
      val serializedJoinIntentJson = JsonCodec.DEFAULT.encode(GroupPresenceJoinIntentJSON.serializer(), joinIntentJson)

      val callbackRecords = launchPackageNameToCallbackMap[packageName]
      // A missing list and an empty list (every session stopped) both lead to queuing rather than
      // delivery.
      if (callbackRecords.isNullOrEmpty()) {
        // There is one slot per package, so a newer intent replaces an unflushed older one and
        // restarts its TTL.
        pendingJoinIntentQueue[packageName] = QueuedJoinIntent(
            joinIntentJson = serializedJoinIntentJson,
            timestamp = clock.now(),
        )
        return@joinIntentReceivedCallback
      }

      // Every record gets the same serialized JSON; a failing callback is logged and the loop
      // continues.
      for (callbackRecord in callbackRecords) {
        try {
          callbackRecord.sessionCallback.onMessage(Response.Success(serializedJoinIntentJson))
        } catch (e: Exception) {
          FormatHelper.logError("Exception occurred while messaging LAUNCH_INTENT_CHANGED back to client of app ", callbackRecord.packageName, TAG, e)
        }
      }
    } catch (e: Exception) {
      // Also catches encoding failures, logged against the package.
      FormatHelper.logError("Exception occurred while messaging LAUNCH_INTENT_CHANGED back to client of app - outer for ", packageName, TAG, e)
    }
  }

  /**
   * Keys are collected first and removed afterwards. Expiry needs an age strictly above 300000 ms:
   * an intent queued at t=1 survives the check at 300000 (age 299999) and is removed at 360000, so
   * it can outlive the TTL by up to one interval.
   */
  private fun cleanupExpiredQueuedIntents() {
    val now = clock.now()
    val expiredKeys = ArrayList<String>()
    val iterator = CommonUtils.entryIterator(pendingJoinIntentQueue)
    while (iterator.hasNext()) {
      val entry = iterator.next()
      if (now - entry.value.timestamp > QUEUED_INTENT_TTL_MS) {
        expiredKeys.add(entry.key)
      }
    }
    expiredKeys.forEach { pendingJoinIntentQueue.remove(it) }
  }

  private fun flushPendingJoinIntent(targetServicePackage: String, callback: ISessionCallback) {
    // ConcurrentHashMap.remove takes and clears the entry in one step, so a held intent is handed
    // over at most once even when sessions start concurrently.
    val queuedIntent = pendingJoinIntentQueue.remove(targetServicePackage) ?: return
    try {
      callback.onMessage(Response.Success(queuedIntent.joinIntentJson))
    } catch (e: Exception) {
      FormatHelper.logError("Exception occurred while delivering queued join intent to ", targetServicePackage, TAG, e)
    }
  }

  override fun joinIntentReceivedStartSession(
    requestContext: RequestContext,
    request: Request,
    callback: ISessionCallback
  ): Response {
    val sessionKey = SessionKey(requestContext.uid, request.id)
    val callbackRecord = CallbackRecord(requestContext.packageName, sessionKey, callback)
    this.launchPackageNameToCallbackMap.putIfAbsent(requestContext.packageName, CopyOnWriteArrayList())
    launchPackageNameToCallbackMap[requestContext.packageName]?.add(callbackRecord)
    this.processResetMap[sessionKey] = callbackRecord

    // Runs after registration, so an intent arriving after the add is delivered live instead of
    // being queued behind an already finished flush.
    flushPendingJoinIntent(requestContext.packageName, callback)

    return CommonUtils.defaultResponse()
  }

  override fun joinIntentReceivedStopSession(appUid: Long, requestId: Long): Status {
    val sessionKey = SessionKey(appUid, requestId)
    processResetMap.get(sessionKey)?.let { callbackRecord ->
      this.processResetMap.remove(sessionKey)
      launchPackageNameToCallbackMap[callbackRecord.packageName]?.remove(callbackRecord)
    }
    return Status.Success()
  }

  override fun onCreate() {
    // Copied into locals so the loop keeps the callback value current at onCreate, even if the var
    // is reassigned later.
    val repository = this.launchRepository
    val callback = this.joinIntentReceivedCallback
    // The new scope is tied to no lifecycle; only cancelling launchRepositoryJob stops the loop.
    this.launchRepositoryJob = CoroutineScope(Dispatchers.Default).launch { repository.launchRepositoryLoop(callback) }

    // The first cleanup runs one interval after onCreate, not immediately.
    handler.postDelayed(cleanupRunnable, CLEANUP_INTERVAL_MS)
  }

  override fun onDestroy() {
    this.launchRepositoryJob?.cancel()
    handler.removeCallbacks(cleanupRunnable)
    // Held intents are discarded, not delivered.
    pendingJoinIntentQueue.clear()
  }

  companion object {
    private const val TAG = "JoinIntentReceivedImpl"
    /**
     * Cleanup every 60 s; queued intents expire after 5 min.
     */
    private const val CLEANUP_INTERVAL_MS = 60_000L
    private const val QUEUED_INTENT_TTL_MS = 300_000L
  }
}
