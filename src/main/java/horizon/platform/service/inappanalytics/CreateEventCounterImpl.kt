/*
 * Decodes a create-counter request, stores the counter under the app's first active segment,
 * schedules an auto-flush unless manual flushing is asked for, and returns the counter's value as
 * a metric event. Lifecycle hooks cancel scheduled flushes, and app teardown also drops that app's
 * counters.
 */
package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.Clock
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.LambdaBase
import app.broadcast.ProviderErrors
import app.broadcast.RequestContext
import horizon.platform.service.inappanalytics.transport.v1.MetricEvent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.Json

class CreateEventCounterImpl(
    val context: Context
) : CreateEventCounter {

    @VisibleForTesting
    internal var clockForTesting: Clock? = null

    /**
     * With LazyThreadSafetyMode.NONE there is no locking, and clockForTesting only counts if it is
     * set before the first read.
     */
    private val clock: Clock by lazy(LazyThreadSafetyMode.NONE) {
        clockForTesting ?: GraphClientFactory.get(GraphClientConfig.CLOCK) as Clock
    }

    @VisibleForTesting
    internal var graphApiClientForTesting: GraphApiClient? = null

    /**
     * graphApiClientForTesting must be set before the first auto-flush is scheduled, because that
     * is when this is first read.
     */
    private val graphApiClient: GraphApiClient by lazy(LazyThreadSafetyMode.NONE) {
        graphApiClientForTesting ?: GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
    }

    private val json: Json = Json { LambdaBase.configureRequestJson(this) }

    override fun onCreate() {
        // No initialization needed - clock is lazy
    }

    override fun onDestroy() {
        // Cancels flushes for all apps, but stored counters are not cleared here.
        EventCounterAutoFlush.cancelAll()
    }

    override fun handleAppTeardown(appId: String) {
        EventCounterAutoFlush.cancelAllForApp(appId)
        EventCounterStore.removeAllForApp(appId)
    }

    override suspend fun createEventCounter(requestContext: RequestContext, request: Request): Response {
        return try {
            val req: horizon.platform.service.inappanalytics.transport.v1.CreateEventCounter = json.decodeFromString(
                horizon.platform.service.inappanalytics.transport.v1.CreateEventCounter.serializer(),
                request.data
            )

            val app_id = requestContext.appId
            // Only the first active segment counts, and with none the fixed constant id below is
            // used.
            val segments = ActiveSegmentStore.getAllForApp(app_id)
            val firstSeg = segments.firstOrNull()
            val seg_id = firstSeg?.segId ?: "00000000-0000-0000-0000-000000000000"
            // A missing manualFlush field means the counter auto-flushes.
            val manualFlush = req.manualFlush ?: false

            val created = EventCounterStore.create(app_id, req.counterName, seg_id, manualFlush)

            // On a duplicate name nothing is rescheduled, yet the response still succeeds with the
            // existing value.
            if (!created) {
                Log.w(TAG, "Counter already exists: ${req.counterName}")
            } else if (!manualFlush) {
                // Schedule auto-flush
                EventCounterAutoFlush.scheduleFlush(
                    context = context,
                    graphApiClient = graphApiClient,
                    appId = app_id,
                    accessToken = requestContext.userAuthToken,
                    packageName = requestContext.packageName,
                    counterName = req.counterName,
                    timestampProvider = { Clock.nowSeconds(clock) }
                )
            }

            Response.Success(MetricEvent(
                metricName = req.counterName,
                value = EventCounterStore.get(app_id, req.counterName)?.toFloat() ?: 1f
            ).toJson())
        } catch (e: Exception) {
            // Any exception, malformed JSON included, becomes an internal-error response rather
            // than propagating.
            Log.e(TAG, "Error in createEventCounter: ", e)
            ProviderErrors.createInternalError(e)
        }
    }

    companion object {
        const val TAG = "CreateEventCounterImpl"
    }
}
