package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import android.os.StrictMode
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
import java.util.UUID

/**
 * In-App Analytics Segment Event Implementation
 *
 * This component uses the Graph API to queue segment events.
 * Segment events are converted to Graph objects.
 *
 * The json object is a request "data" object from the cross process message.
 */
class QueueSegmentEventImpl constructor(
    val context: Context
) : QueueSegmentEvent {
    companion object {
        const val TAG = "QueueSegmentEventImpl"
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
     * Nothing per-app is stored here, so teardown has no work to do.
     */
    override fun handleAppTeardown(app: String) {}

    /**
     * Queues a segment event for in-app analytics tracking using the Graph API.
     *
     * This method handles:
     * 1. Parsing the client input types.
     * 2. Building the GraphSegmentEvent object.
     * 3. Sending it via the Graph API.
     *
     * @param requestContext The request context containing the app id, package name and user auth token
     * @param request The IPC request with serialized queue segment event
     * @return Response indicating success or error
     */
    override suspend fun queueSegmentEvent(
        requestContext: RequestContext,
        request: Request
    ): Response {
        // Decode failures and any other exception below become an error Response rather than
        // propagating to the caller.
        return try {
            // Deserialize request data
            val deserializedReq = json.decode(
                horizon.platform.service.inappanalytics.transport.v1.QueueSegmentEvent.serializer(),
                request.data
            )

            // Fields missing from the event are filled with defaults below rather than rejected.
            val eventInput = deserializedReq.event

            // Prepare the request data
            val resolvedSegId = eventInput.segId ?: run {
                // UUID generation may read from disk
                val policy = StrictMode.allowThreadDiskReads()
                // finally restores the previous thread policy even if UUID generation throws, so
                // the relaxed disk-read allowance never outlives this block.
                val uuid = try {
                    // Every event without a segId gets a fresh random id, so two such events never
                    // share a segment id.
                    UUID.randomUUID()
                } finally {
                    StrictMode.setThreadPolicy(policy)
                }
                uuid.toString()
            }
            // The clock is consulted only when the event has no timestamp.
            val timestampS = eventInput.timestamp?.toLong() ?: Clock.nowSeconds(clock)
            // Absent types default to "main" and "start"; present enum names are sent in lower
            // case.
            val segType = eventInput.segType?.name?.lowercase() ?: "main"
            val eventType = eventInput.eventType?.name?.lowercase() ?: "start"
            // The build version is looked up for the package named in the request context.
            val appBuildVersion =
                GraphApiHelper.getBuildVersion(context, requestContext.packageName)

            // Build the domain object from the request data
            val domainPayload = GraphSegmentEvent(
                seg_id = resolvedSegId,
                seg_name = eventInput.segName,
                seg_type = segType,
                event_type = eventType,
                timestamp = timestampS,
                build_version = appBuildVersion,
                duration_s = eventInput.durationS?.toFloat() ?: 0.0f,
                seq_num = eventInput.seqNum,
                match_id = eventInput.matchId
            )

            // Send the segment event to the Graph API
            when (val result = GraphApiHelper.sendSegmentEvents(
                client = graphApiClient,
                accessToken = requestContext.userAuthToken,
                appId = requestContext.appId,
                segments = listOf(domainPayload)
            )) {
                is GraphResponseError -> {
                    // Returning here leaves the function early, so the success below is
                    // not reached.
                    return ProviderResult.logAndBuildError(result, "Failed to send segment event: ", TAG)
                }
                else -> {
                    // Continue with successful response
                }
            }

            // Only reached when the send did not return a GraphResponseError.
            Response.Success("{}")
        } catch (e: Exception) {
            // The exception is logged and converted into an error Response for the caller.
            Log.e(TAG, "Error in queueSegmentEvent: ", e)
            ProviderErrors.createInternalError(e)
        }
    }
}
