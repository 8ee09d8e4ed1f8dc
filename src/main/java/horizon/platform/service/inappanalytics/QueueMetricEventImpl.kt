package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.ActionType
import app.broadcast.Clock
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.LazyFactory
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * In-App Analytics Metric Event Implementation
 *
 * This component uses the Graph API to queue metric events.
 * Metric events are converted to Graph objects.
 *
 * The json object is a request "data" object from the cross process message.
 */
class QueueMetricEventImpl constructor(
    val context: Context
) : QueueMetricEvent {
    companion object {
        const val TAG = "QueueMetricEventImpl"
    }

    private val json: JsonCodec = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }

    /**
     * Clock used when the event carries no timestamp.
     * Tests can inject an alternate implementation via [clockForTesting].
     */
    private val clock: Clock by LazyFactory.create(ActionType.LAZY_INIT) {
        // clockForTesting is non-null only when explicitly set
        clockForTesting ?: GraphClientFactory.get(GraphClientConfig.CLOCK) as Clock
    }

    /**
     * Test override for the clock; when null the production clock is used.
     */
    @VisibleForTesting
    internal var clockForTesting: Clock? = null

    /**
     * GraphApiClient instance for making Graph API calls.
     * Tests can inject an alternate implementation via [graphApiClientForTesting].
     */
    private val graphApiClient: GraphApiClient by LazyFactory.create(ActionType.LAZY_INIT) {
        graphApiClientForTesting ?: GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
    }

    @VisibleForTesting
    internal var graphApiClientForTesting: GraphApiClient? = null

    override fun onCreate() {}

    override fun onDestroy() {}

    /**
     * No per-app state is held here, so teardown has nothing to release.
     */
    override fun handleAppTeardown(app: String) {}

    /**
     * Queues a metric event for in-app analytics tracking.
     *
     * This method handles:
     * 1. Parsing the client input types.
     * 2. Building the GraphMetricEvent object.
     * 3. Sending it via the Graph API.
     *
     * @param requestContext The request context containing the app id, package name and user auth token
     * @param request The IPC request with serialized queue metric event
     * @return Response indicating success or error
     */
    override suspend fun queueMetricEvent(
        requestContext: RequestContext,
        request: Request
    ): Response {
        // Any failure below, including a malformed request body, is caught and returned as an
        // error Response instead of being thrown back to the caller.
        return try {
            // Deserialize request data
            val deserializedRequest = json.decode(
                horizon.platform.service.inappanalytics.transport.v1.QueueMetricEvent.serializer(),
                request.data
            )

            val eventInput = deserializedRequest.event
            // The event's own timestamp wins; the clock is read only when it is null, so the
            // lazily created clock may never be built.
            val timestampS = eventInput.timestamp?.toLong() ?: Clock.nowSeconds(clock)
            // The enum constant name is sent in lower case and stays null when absent, whereas the
            // segment event falls back to defaults.
            val metricType = eventInput.metricType?.name?.lowercase()

            // Retrieve active segments for this app
            val allSegments = ActiveSegmentStore.getAllForApp(requestContext.appId)

            // Determine segId: use provided value or fallback to first segment or zero UUID
            val segId = eventInput.segId ?: allSegments.firstOrNull()?.segId
                ?: "00000000-0000-0000-0000-000000000000"

            // Extract segment IDs
            val segmentIds = allSegments.map { it.segId }

            // Get build version using the Graph API helper function
            val appBuildVersion =
                GraphApiHelper.getBuildVersion(context, requestContext.packageName)

            // segId is the explicit value, else the first active segment, else the all-zero UUID;
            // segIds always lists every active segment, which may be an empty list.
            val domainPayload = GraphMetricEvent(
                metric_name = eventInput.metricName,
                value = eventInput.value,
                timestamp = timestampS,
                metric_type = metricType,
                seg_id = segId,
                seg_ids_list = segmentIds,
                seq_num = eventInput.seqNum,
                build_version = appBuildVersion
            )

            // Send the metric event via the Graph API
            when (val result = GraphApiHelper.sendMetricEvents(graphApiClient, requestContext.userAuthToken, requestContext.appId, listOf(domainPayload))) {
                is GraphResponseError -> {
                    // Returning here exits queueMetricEvent directly, so the success response
                    // below is skipped.
                    return ProviderResult.logAndBuildError(result, "Failed to send metric event: ", TAG)
                }
                else -> {
                    // Continue with successful response
                }
            }

            // Reached only when the send result is not a GraphResponseError.
            Response.Success("{}")
        } catch (e: Exception) {
            // The exception is logged and then converted, so callers receive an error Response
            // rather than an exception.
            Log.e(TAG, "Error in queueMetricEvent: ", e)
            ProviderErrors.createInternalError(e)
        }
    }
}
