package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.Clock
import app.broadcast.CommonUtils
import app.broadcast.GraphApiClient
import common.GraphApiResult
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import common.JsonCodec
import app.broadcast.JsonCodecFactory
import common.LambdaBase
import app.broadcast.LazyFactory
import common.LazyModes
import common.RequestContext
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

    /**
     * Resolved on first access; clockForTesting must be assigned before the first sendEvent to
     * take effect.
     */
    private val clock: Clock by LazyFactory.create(LazyModes.DELEGATE_MODE) {
        clockForTesting ?: GraphClientFactory.create(GraphClientConfig.WAITABLE_NONE)
    }

    /**
     * Same rule: graphApiClientForTesting is read only once, on the first send.
     */
    private val graphApiClient: GraphApiClient by LazyFactory.create(LazyModes.DELEGATE_MODE) {
        graphApiClientForTesting ?: LambdaBase.createDefaultClient()
    }

    private val json: JsonCodec = JsonCodecFactory.create {
        LambdaBase.configure(this)
    }

    // endregion === Injectable Dependencies ===

    override fun onCreate() {}
    override fun onDestroy() {}
    override fun handleAppTeardown(appId: String) {}

    override suspend fun sendEvent(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        // Malformed request data throws from decode and is returned as a provider error by the
        // catch block.
        try {
            val sendRequest = json.decode(SendEventRequest.serializer(), request.data)

            val timestamp = clock.nowSeconds()
            // The order returned here decides which session supplies segId below. An empty list
            // yields the fallback segId and an event with no CSID mappings.
            val csids = ActiveSegmentStore.getAllForApp(requestContext.appId)

            // Include the payloads of every active session.
            // The segId is taken from the first active session, if any.
            val segId = csids.firstOrNull()?.segId ?: "00000000-0000-0000-0000-000000000000"
            val csidsList = ArrayList<CsidMapping>(csids.size)
            for (session in csids) {
                csidsList.add(CsidMapping(session.csid, session.payload))
            }
            val buildVersion = GraphApiHelper.getBuildVersion(context, requestContext.packageName)

            val event = GraphMetricEvent(
                metricName = sendRequest.metricName,
                value = sendRequest.value,
                timestamp = timestamp,
                updateMode = "action",
                segId = segId,
                csids = csidsList,
                targetId = null,
                buildVersion = buildVersion,
            )

            // Exactly one event is sent per call, wrapped in a single-element list.
            val sendResult = GraphApiHelper.sendMetricEvents(
                graphApiClient,
                requestContext.userAuthToken,
                requestContext.appId,
                listOf(event),
            )

            // Only an Error result is reported as a failure; every other result becomes an empty
            // success response.
            return when (sendResult) {
                is GraphApiResult.Error -> {
                    GraphApiResult.logAndBuildError(
                        sendResult,
                        "Failed to send event: ",
                        TAG,
                    )
                }
                else -> CommonUtils.emptyResponse()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in sendEvent: ${e.message}", e)
            return Response.providerError(e, null)
        }
    }
}
