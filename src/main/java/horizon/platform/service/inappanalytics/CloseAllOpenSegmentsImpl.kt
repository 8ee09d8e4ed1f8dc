package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import app.broadcast.GraphResponseError
import app.broadcast.UptimeClock
import app.broadcast.MonotonicClock
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.Clock
import horizon.platform.service.inappanalytics.transport.v1.SegmentEvent
import horizon.platform.service.inappanalytics.transport.v1.SegmentEventType
import horizon.platform.service.inappanalytics.transport.v1.SegmentType
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Implementation of the in-app analytics CloseAllOpenSegments service.
 *
 * This component closes all currently tracked open segments of the calling
 * app: for each tracked segment, a Graph API `end` event is sent and a
 * `SegmentEvent` is included in the returned response list. The full list
 * of events is returned as a JSON array (not a single payload).
 */
class CloseAllOpenSegmentsImpl(
    val context: Context
) : CloseAllOpenSegments {
    private val clock: Clock by lazy { GraphClientFactory.get(GraphClientConfig.CLOCK) as Clock }
    private val graphApiClient by lazy { GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient }

    /**
     * Test seam for the monotonic clock. When non-null at first use, this is used instead of
     * [SystemClock.uptimeMillis].
     */
    @VisibleForTesting
    internal var monotonicClockForTesting: MonotonicClock? = null
    /**
     * Lazy, so monotonicClockForTesting takes effect only if set before the first close on this
     * instance.
     */
    private val monotonicClock by lazy {
        monotonicClockForTesting ?: UptimeClock { SystemClock.uptimeMillis() }
    }

    override suspend fun closeAllOpenSegments(context: RequestContext, request: Request): Response {
        return try {
            val appId = context.appId
            // Segments are removed from the store before the Graph send, so they stay removed even
            // if that send fails at the check below.
            val removed = ActiveSegmentStore.removeAllForApp(appId)
            // With nothing open, this returns an empty JSON array without reading any clock or
            // calling Graph API.
            if (removed.isEmpty()) {
                return Response.Success(Json.encodeToString(ListSerializer(SegmentEvent.serializer()), emptyList()))
            }

            // Wall-clock seconds give the event time. Every segment closed in this call shares the
            // same timestamp.
            val nowSecs = Clock.nowSeconds(clock)

            // Duration uses uptime rather than wall time, so clock changes do not skew it. Uptime
            // also pauses during deep sleep.
            val nowMs = monotonicClock.now()
            // The CallerContext parameter hides the Android context property, so it needs to be
            // qualified here.
            val buildVersion = GraphApiHelper.getBuildVersion(this@CloseAllOpenSegmentsImpl.context, context.packageName)

            val graphEvents = ArrayList<GraphSegmentEvent>()
            val responseEvents = ArrayList<SegmentEvent>()
            for (segment in removed) {
                // For example, a start of 12000 ms and a now of 15500 ms give 3.5 seconds.
                val durationSec = (nowMs - segment.startMonotonicMs) / 1000f
                graphEvents.add(
                    GraphSegmentEvent(
                        seg_id = segment.segId,
                        seg_name = segment.segName,
                        seg_type = "main",
                        event_type = "end",
                        timestamp = nowSecs,
                        build_version = buildVersion,
                        duration_s = durationSec
                    )
                )
                responseEvents.add(
                    SegmentEvent(
                        segId = segment.segId,
                        timestamp = nowSecs,
                        segType = SegmentType.Main,
                        eventType = SegmentEventType.End,
                        durationS = durationSec,
                        segName = segment.segName
                    )
                )
            }

            // Graph API errors are returned as an error response.
            val graphResult = GraphApiHelper.sendSegmentEvents(graphApiClient, context.userAuthToken, appId, graphEvents)
            // The caller gets none of the built response events when the batch send fails.
            if (graphResult is GraphResponseError) {
                return ProviderResult.logAndBuildError(
                    graphResult,
                    "Failed to send segment events: ",
                    "CloseAllOpenSegmentsImpl"
                )
            }

            // One SegmentEvent per closed segment, encoded as a JSON array.
            return Response.Success(Json.encodeToString(ListSerializer(SegmentEvent.serializer()), responseEvents))
        } catch (e: Exception) {
            // Store, serialization and Graph exceptions all end up here as an error response.
            Log.e("CloseAllOpenSegmentsImpl", "Error in closeAllOpenSegments: ", e)
            ProviderErrors.createInternalError(e)
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}

    companion object {
        const val TAG = "CloseAllOpenSegmentsImpl"
    }
}
