package horizon.platform.service.inappanalytics

import X.CallerContext
import X.GraphFailure
import X.MonotonicClockAdapter
import X.MonotonicTimeSource
import X.encodedPayloadResponse
import X.errorResponse
import X.failureResponse
import X.getGraphApiClient
import X.graphApiScope
import X.injectClock
import X.logError
import X.nowSeconds
import android.content.Context
import android.os.SystemClock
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
    private val clock: Clock by injectClock()
    private val graphApiClient by lazy { graphApiScope.getGraphApiClient() }

    /**
     * Test seam for the monotonic clock. When non-null at first use, this is used instead of
     * [SystemClock.uptimeMillis].
     */
    @VisibleForTesting
    internal var monotonicClockForTesting: MonotonicTimeSource? = null
    /**
     * Lazy, so monotonicClockForTesting takes effect only if set before the first close on this
     * instance.
     */
    private val monotonicClock by lazy {
        monotonicClockForTesting ?: MonotonicClockAdapter { SystemClock.uptimeMillis() }
    }

    override suspend fun closeAllOpenSegments(context: CallerContext, request: Request): Response {
        return try {
            val appId = context.appId
            // Segments are removed from the store before the Graph send, so they stay removed even
            // if that send fails at the check below.
            val removed = ActiveSegmentStore.removeAllForApp(appId)
            // With nothing open, this returns an empty JSON array without reading any clock or
            // calling Graph API.
            if (removed.isEmpty()) {
                return encodedPayloadResponse(
                    emptyList<SegmentEvent>(),
                    ListSerializer(SegmentEvent.serializer()),
                    Json
                )
            }

            // Wall-clock seconds give the event time. Every segment closed in this call shares the
            // same timestamp.
            val nowSecs = clock.nowSeconds()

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
                        segId = segment.segId,
                        segName = segment.segName,
                        segType = "main",
                        action = "end",
                        createTime = nowSecs,
                        buildVersion = buildVersion,
                        duration = durationSec
                    )
                )
                responseEvents.add(
                    SegmentEvent(
                        segId = segment.segId,
                        time = nowSecs,
                        segType = SegmentType.Main,
                        eventType = SegmentEventType.End,
                        final = durationSec,
                        segName = segment.segName
                    )
                )
            }

            // Graph API errors are returned as an error response.
            val graphResult = GraphApiHelper.sendSegmentEvents(graphApiClient, context.userAuthToken, appId, graphEvents)
            // The caller gets none of the built response events when the batch send fails.
            if (graphResult is GraphFailure) {
                return failureResponse(
                    graphResult,
                    "Failed to send segment events: ",
                    "CloseAllOpenSegmentsImpl"
                )
            }

            // One SegmentEvent per closed segment, encoded as a JSON array.
            return encodedPayloadResponse(
                responseEvents,
                ListSerializer(SegmentEvent.serializer()),
                Json
            )
        } catch (e: Exception) {
            // Store, serialization and Graph exceptions all end up here as an error response.
            logError("Error in closeAllOpenSegments: ", "CloseAllOpenSegmentsImpl", e)
            errorResponse(e)
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}

    companion object {
        const val TAG = "CloseAllOpenSegmentsImpl"
    }
}
