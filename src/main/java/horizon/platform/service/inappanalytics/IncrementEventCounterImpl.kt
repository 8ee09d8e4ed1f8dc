/*
 * Adds a requested amount to a named counter that EventCounterStore keeps for the calling app, and
 * returns the new total as a MetricEvent JSON body. A null result from the store means no such
 * counter exists, and that becomes a provider error. If the counter exists and is not set to
 * manual flush, an automatic flush is scheduled through EventCounterAutoFlush using the caller's
 * token and package. Any exception becomes an internal error.
 */
package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.Clock
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderErrors
import app.broadcast.RequestContext
import horizon.platform.service.inappanalytics.transport.v1.MetricEvent
import horizon.platform.service.inappanalytics.transport.v1.IncrementEventCounter as IncrementEventCounterRequest
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * IncrementEventCounterImpl - Implementation of the incrementEventCounter interface
 *
 * This class implements the IncrementEventCounter interface which provides
 * functionality to increment event counter values by an amount.
 * The counter must be created first via createEventCounter.
 */
class IncrementEventCounterImpl(val context: Context) : IncrementEventCounter {

    companion object {
        const val TAG = "IncrementEventCounterImpl"
    }

    /**
     * Test-only override for Clock.
     * Only used in unit tests, null in production.
     */
    @VisibleForTesting
    internal var clockForTesting: Clock? = null

    /**
     * Test-only override for GraphApiClient.
     * Only used in unit tests, null in production.
     */
    @VisibleForTesting
    internal var graphApiClientForTesting: GraphApiClient? = null

    /**
     * The test override is read only on first access and without locking, so it must be set before
     * the first incrementEventCounter call.
     */
    private val clock: Clock by lazy(LazyThreadSafetyMode.NONE) {
        clockForTesting ?: GraphClientFactory.get(GraphClientConfig.CLOCK) as Clock
    }

    private val graphApiClient: GraphApiClient by lazy(LazyThreadSafetyMode.NONE) {
        graphApiClientForTesting ?: GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
    }

    private val json = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }

    override fun onCreate() {
        // No-op
    }

    override fun onDestroy() {
        // No-op
    }

    override suspend fun incrementEventCounter(context: RequestContext, request: Request): Response {
        return try {
            val requestData = json.decode(
                IncrementEventCounterRequest.serializer(),
                request.data
            )
            // The app id is passed to the store together with the counter name, so lookups are
            // made per calling app.
            val clientId = context.appId

            val newValue = EventCounterStore.increment(clientId, requestData.counterName, requestData.amount)

            // The store returns null instead of creating a missing counter, so createEventCounter
            // must run before any increment.
            if (newValue == null) {
                Log.w(TAG, "Counter not found: " + requestData.counterName)
                return Response.commonProviderError(
                    ProviderErrorCode.ProviderUnknownError,
                    "Counter not found: ${requestData.counterName}. Call createEventCounter first."
                )
            }

            // A second lookup is made only to read manualFlush. If the counter is gone by now, no
            // flush is scheduled and success is still returned.
            val counter = EventCounterStore.getCounter(clientId, requestData.counterName)
            if (counter != null && !counter.manualFlush) {
                // The timestamp lambda reads the clock each time it is invoked, not once at
                // scheduling time.
                EventCounterAutoFlush.scheduleFlush(
                    context = this@IncrementEventCounterImpl.context,
                    graphApiClient = graphApiClient,
                    appId = clientId,
                    accessToken = context.userAuthToken,
                    packageName = context.packageName,
                    counterName = requestData.counterName,
                    timestampProvider = { Clock.nowSeconds(clock) }
                )
            }

            // newValue cannot be null here, because the null case returned above.
            Response.Success(MetricEvent(metricName = requestData.counterName, value = newValue.toFloat()).toJson())
        } catch (e: Exception) {
            Log.e(TAG, "Error in incrementEventCounter: ", e)
            ProviderErrors.createInternalError(e)
        }
    }
}
