/*
 * Decodes a send-event request, stamps it with the current time in seconds, attaches the ids of
 * the app's active segments and the calling package's build version, and posts it as a single
 * metric event through the Graph API helper. The clock and Graph client are resolved lazily on
 * first use and prefer the testing overrides, so those overrides must be set before the first
 * call. A Graph error becomes a provider error, success returns an empty JSON object, and any
 * thrown exception becomes an internal error.
 */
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
import app.broadcast.RequestContext
import horizon.platform.service.inappanalytics.transport.v1.SendEvent as SendEventRequest
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Core business logic for the sendEvent provider method.
 *
 * Builds a metric event from the request parameters and the current
 * state of all CSIDs on the app, then sends it via the Graph API.
 */
class SendEventImpl(
    val context: Context,
) : SendEvent {

    companion object {
        const val TAG = "SendEventImpl"
    }

    // region === Injectable Dependencies ===

    @VisibleForTesting
    internal var clockForTesting: Clock? = null

    @VisibleForTesting
    internal var graphApiClientForTesting: GraphApiClient? = null

    private val clock: Clock by LazyFactory.create(ActionType.LAZY_INIT) {
        clockForTesting ?: GraphClientFactory.get(GraphClientConfig.CLOCK) as Clock
    }

    private val graphApiClient: GraphApiClient by LazyFactory.create(ActionType.LAZY_INIT) {
        graphApiClientForTesting ?: GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
    }

    /**
     * Unlike the clock and client, the codec is built eagerly when the instance is constructed,
     * using the shared request JSON configuration.
     */
    private val json: JsonCodec = JsonCodecFactory.create {
        LambdaBase.configureRequestJson(it)
    }

    // endregion === Injectable Dependencies ===

    override fun onCreate() {}
    override fun onDestroy() {}
    override fun handleAppTeardown(appId: String) {}

    override suspend fun sendEvent(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        try {
            // A decoding failure throws here and is turned into an internal error by the catch
            // below, not into a request-specific error.
            val sendRequest = json.decode(SendEventRequest.serializer(), request.data)

            val timestamp = Clock.nowSeconds(clock)
            val csids = ActiveSegmentStore.getAllForApp(requestContext.appId)

            // Include the ids of every active segment, as the other metric paths do.
            // The segId is taken from the first active session, if any.
            val segId = csids.firstOrNull()?.segId ?: "00000000-0000-0000-0000-000000000000"
            // Ids are copied in the order the store returns them, so when any segment is active
            // the first entry equals segId; with no active segments the list is empty.
            val csidsList = ArrayList<String>(csids.size)
            for (session in csids) {
                csidsList.add(session.segId)
            }
            // The build version is looked up for the package named in the request context.
            val buildVersion = GraphApiHelper.getBuildVersion(context, requestContext.packageName)

            val event = GraphMetricEvent(
                metric_name = sendRequest.metricName,
                value = sendRequest.value,
                timestamp = timestamp,
                metric_type = "action",
                seg_id = segId,
                seg_ids_list = csidsList,
                seq_num = null,
                build_version = buildVersion,
            )

            val sendResult = GraphApiHelper.sendMetricEvents(
                graphApiClient,
                requestContext.userAuthToken,
                requestContext.appId,
                listOf(event),
            )

            // Any result that is not a GraphResponseError counts as success, and the reply carries
            // no details of the sent event.
            return when (sendResult) {
                is GraphResponseError -> {
                    ProviderResult.logAndBuildError(
                        sendResult,
                        "Failed to send event: ",
                        TAG,
                    )
                }
                else -> Response.Success("{}")
            }
        } catch (e: Exception) {
            // Every exception from decoding, lookup or sending ends here and is logged with its
            // stack trace.
            Log.e(TAG, "Error in sendEvent: ${e.message}", e)
            return ProviderErrors.createInternalError(e)
        }
    }
}
