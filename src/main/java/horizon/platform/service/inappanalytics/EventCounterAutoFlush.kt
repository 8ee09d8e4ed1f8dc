package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.GraphApiClient
import app.broadcast.GraphResponseError
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manages automatic timeout-based flushing of event counters.
 *
 * A scheduled flush waits [AUTO_FLUSH_TIMEOUT_MS], then the counter is read, removed from
 * the store, and [GraphApiHelper.sendMetricEvents] is called.
 *
 * All scheduled jobs are held in memory only.
 */
internal object EventCounterAutoFlush {

  const val AUTO_FLUSH_TIMEOUT_MS = 3000L
  const val TAG = "EventCounterAutoFlush"

  /**
   * SupervisorJob keeps one failed flush from cancelling the scope and every other pending flush.
   * IO suits the network send.
   */
  private val defaultScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

  // Injectable scope for testing. Set to a TestScope to control coroutine execution.
  @VisibleForTesting
  internal var scopeForTesting: CoroutineScope? = null

  private val pendingFlushJobs = ConcurrentHashMap<String, Job>()

  /**
   * This is evaluated on each launch, so setting or clearing scopeForTesting affects only flushes
   * scheduled afterwards.
   */
  private val scope: CoroutineScope get() = scopeForTesting ?: defaultScope

  /**
   * Cancels all scheduled flush jobs.
   * [scopeForTesting] must be cleared separately in test teardown.
   */
  @VisibleForTesting
  internal fun clear() {
    cancelAll()
  }

  /**
   * Schedules an auto-flush for a counter. If a flush is already scheduled for this
   * counter, the existing schedule is replaced.
   *
   * @param appId The app ID
   * @param counterName The counter name
   * @param timestampProvider Returns the timestamp for the flush event
   */
  fun scheduleFlush(
      context: Context,
      graphApiClient: GraphApiClient,
      appId: String,
      accessToken: String,
      packageName: String,
      counterName: String,
      timestampProvider: () -> Long
  ) {
    // This is the same key format that cancelFlush and cancelAllForApp rely on.
    val compositeKey = appId + ':' + counterName
    // Cancel any existing scheduled job before launching a new one
    pendingFlushJobs[compositeKey]?.cancel()

    val job = scope.launch {
      // The delay is cancellable, so a cancel or reschedule within these 3000 ms stops the flush
      // and leaves the counter in the store. Repeated scheduleFlush calls push the flush back to
      // 3000 ms after the last call.
      delay(AUTO_FLUSH_TIMEOUT_MS)

      // The timestamp is read after the delay, so it marks the flush time, not the scheduling
      // time.
      withContext(NonCancellable) {
        val timestamp = timestampProvider()
        flushSingleCounter(context, graphApiClient, appId, accessToken, packageName, counterName, timestamp)
      }

      // Remove the completed job from the map
      pendingFlushJobs.remove(compositeKey, coroutineContext.job)
    }
    pendingFlushJobs[compositeKey] = job
  }

  /**
   * Cancels all pending auto-flush jobs.
   */
  fun cancelAll() {
    for (job in pendingFlushJobs.values) {
      job.cancel()
    }
    pendingFlushJobs.clear()
  }

  /**
   * Cancels a pending auto-flush job for a specific counter.
   */
  fun cancelFlush(appId: String, counterName: String) {
    val compositeKey = appId + ':' + counterName
    // Only a job that was still in the map is cancelled. An unknown key is a no-op.
    pendingFlushJobs.remove(compositeKey)?.cancel()
  }

  /**
   * Cancels all pending auto-flush jobs for a specific app.
   * Keys are composite ("<appId>:<counterName>") so we match on the prefix.
   */
  fun cancelAllForApp(appId: String) {
    val prefix = appId + ':'
    // Matching keys are collected before removal, so the map is not changed while its keys are
    // being filtered.
    val keysToRemove = pendingFlushJobs.keys.filter { it.startsWith(prefix) }
    for (key in keysToRemove) {
      pendingFlushJobs.remove(key)?.cancel()
    }
  }

  /**
   * Flushes all active counters immediately (used during teardown).
   * Cancels pending timers, reads all counters, and sends their events.
   *
   * @param timestamp The timestamp to use for the flush events
   */
  suspend fun flushAllCounters(
      context: Context,
      graphApiClient: GraphApiClient,
      appId: String,
      accessToken: String,
      packageName: String,
      timestamp: Long
  ) {
    // Cancel all pending timers for this app first
    cancelAllForApp(appId)

    val counters = EventCounterStore.getAllForApp(appId)
    // Returns early with no counters, which also skips the build-version lookup.
    if (counters.isEmpty()) return

    val appBuildHash = GraphApiHelper.getBuildVersion(context, packageName)

    // Snapshot active segments once for all counters
    val activeSegmentSnapshot = ActiveSegmentStore.getAllForApp(appId).map { it.segId }

    for (counter in counters) {
      val metricEvent = EventCounterStore.getAndRemove(appId, counter.name)
      if (metricEvent != null) {
        val event = GraphMetricEvent(
            metric_name = metricEvent.name,
            value = metricEvent.value,
            timestamp = timestamp,
            metric_type = "action",
            seg_id = metricEvent.segId ?: "00000000-0000-0000-0000-000000000000",
            seg_ids_list = activeSegmentSnapshot,
            seq_num = null,
            build_version = appBuildHash)

        val result = GraphApiHelper.sendMetricEvents(
            client = graphApiClient,
            accessToken = accessToken,
            appId = appId,
            events = listOf(event))

        // A failed send is only logged here. The counter was already removed by getAndRemove, so
        // its value is not restored.
        if (result is GraphResponseError) {
          Log.e(TAG, "Failed to flush counter ${metricEvent.name} on teardown: ${result.message}")
        }
      }
    }
  }

  /**
   * Flushes a single counter immediately.
   * Reads the counter, clears it, and sends the metric event.
   */
  private suspend fun flushSingleCounter(
      context: Context,
      graphApiClient: GraphApiClient,
      appId: String,
      accessToken: String,
      packageName: String,
      counterName: String,
      timestamp: Long
  ) {
    // Reading and removing in one call means the value is sent once. Null means there is nothing
    // to flush.
    val metricEvent = EventCounterStore.getAndRemove(appId, counterName)
    if (metricEvent == null) return

    val appBuildHash = GraphApiHelper.getBuildVersion(context, packageName)
    val activeSegmentSnapshot = ActiveSegmentStore.getAllForApp(appId).map { it.segId }

    val event = GraphMetricEvent(
        metric_name = metricEvent.name,
        value = metricEvent.value,
        timestamp = timestamp,
        metric_type = "action",
        seg_id = metricEvent.segId ?: "00000000-0000-0000-0000-000000000000",
        seg_ids_list = activeSegmentSnapshot,
        seq_num = null,
        build_version = appBuildHash)

    val result = GraphApiHelper.sendMetricEvents(
        client = graphApiClient,
        accessToken = accessToken,
        appId = appId,
        events = listOf(event))

    if (result is GraphResponseError) {
      Log.e(TAG, "Failed to auto-flush counter ${metricEvent.name}: ${result.message}")
      // Restore the removed counter so its value is not lost.
      EventCounterStore.create(appId, metricEvent.name, metricEvent.segId, metricEvent.manualFlush)
      // Add back the original value, less one.
      EventCounterStore.increment(appId, metricEvent.name, metricEvent.value - 1.0f)
    }
  }
}
