package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.Clock
import app.broadcast.GraphApiClient
import app.broadcast.GraphResponseError
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.LazyFactory
import app.broadcast.ActionType
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import app.broadcast.ProviderErrorCode
import app.broadcast.RequestContext
import horizon.platform.service.inappanalytics.transport.v1.SendEventCounter as SendEventCounterRequest
import horizon.platform.service.inappanalytics.transport.v1.MetricEvent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Core business logic for the sendEventCounter provider method.
 *
 * Retrieves an in-progress event counter by name, sends the metric event
 * with the accumulated value via the Graph API, and removes the counter
 * from tracking. If the counter was not created first, returns an error.
 * On failure, the counter is restored so the value is not lost.
 */
class SendEventCounterImpl(
    val context: Context,
) : SendEventCounter {

    companion object {
        const val TAG = "SendEventCounterImpl"
    }

    // region === Injectable Dependencies ===

    @VisibleForTesting
    internal var clockForTesting: Clock? = null

    @VisibleForTesting
    internal var graphApiClientForTesting: GraphApiClient? = null

    /**
     * Resolved on first access, so clockForTesting only takes effect if set before the first call
     * that reads the clock; later assignments are ignored.
     */
    private val clock: Clock by LazyFactory.create(ActionType.LAZY_INIT) {
        clockForTesting ?: GraphClientFactory.get(GraphClientConfig.CLOCK) as Clock
    }

    private val json: JsonCodec = JsonCodecFactory.create {
        LambdaBase.configureRequestJson(it)
    }

    /**
     * Same rule as the clock: graphApiClientForTesting must be assigned before the first send to
     * be used.
     */
    private val graphApiClient: GraphApiClient by LazyFactory.create(ActionType.LAZY_INIT) {
        graphApiClientForTesting ?: GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
    }

    // endregion === Injectable Dependencies ===

    override fun onCreate() {}
    override fun onDestroy() {}
    override fun handleAppTeardown(appId: String) {}

    override suspend fun sendEventCounter(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        // Decode failures and any other exception below are turned into a provider error by the
        // catch block.
        try {
            val sendRequest = json.decode(SendEventCounterRequest.serializer(), request.data)
            val counterName = sendRequest.counterName

            // Cancel any pending auto-flush for this counter
            EventCounterAutoFlush.cancelFlush(requestContext.appId, counterName)

            // Retrieve the in-progress counter
            val counterState = EventCounterStore.getAndRemove(requestContext.appId, counterName)
            // The auto-flush was already cancelled above, so a missing counter still leaves no
            // pending flush for this name.
            if (counterState == null) {
                Log.e(TAG, "Counter not found: $counterName")
                return Response.commonProviderError(
                    ProviderErrorCode.ProviderUnknownError,
                    "Counter not found: $counterName. Call createEventCounter first.",
                )
            }

            val timestamp = Clock.nowSeconds(clock)

            // Collect the ids of all active segments
            val segments = ActiveSegmentStore.getAllForApp(requestContext.appId)
            // Ids of every active segment of the app are attached, not only the one matching the
            // counter's segId.
            val csids = ArrayList<String>(segments.size)
            for (segment in segments) {
                csids.add(segment.segId)
            }

            val value = counterState.value
            // The event always carries a segId; a counter created without one gets this fixed
            // fallback.
            val segId = counterState.segId ?: "00000000-0000-0000-0000-000000000000"
            val buildVersion = GraphApiHelper.getBuildVersion(context, requestContext.packageName)

            val event = GraphMetricEvent(
                metric_name = counterName,
                value = value,
                timestamp = timestamp,
                metric_type = "action",
                seg_id = segId,
                seg_ids_list = csids,
                seq_num = null,
                build_version = buildVersion,
            )

            val sendResult = GraphApiHelper.sendMetricEvents(
                graphApiClient,
                requestContext.userAuthToken,
                requestContext.appId,
                listOf(event),
            )
            // getAndRemove already dropped the counter, so on failure it is recreated with its
            // original segId (possibly null) and manualFlush flag.
            if (sendResult is GraphResponseError) {
                Log.e(TAG, "Failed to send counter event: ${sendResult.message}")
                // Restore the counter so the value is not lost
                EventCounterStore.create(
                    requestContext.appId,
                    counterName,
                    counterState.segId,
                    counterState.manualFlush,
                )
                // Afterwards the recreated counter holds its starting value from create plus value
                // - 1; for a sent value of 5, this adds 4.
                EventCounterStore.increment(requestContext.appId, counterName, value - 1f)
                return Response.providerGraphApiError(
                    sendResult.code,
                    sendResult.message,
                    null,
                )
            }

            return Response.Success(MetricEvent(metricName = counterName, value = value).toJson())
        } catch (e: Exception) {
            Log.e(TAG, "Error in sendEventCounter: ${e.message}", e)
            return ProviderErrors.createInternalError(e)
        }
    }
}
