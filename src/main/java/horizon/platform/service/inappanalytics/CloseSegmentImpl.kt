/*
 * Closes one open analytics segment for the calling app. The request data is decoded into a
 * segment name, and the matching entry is taken out of ActiveSegmentStore. Its duration is
 * measured on the monotonic clock, and one end event is sent through GraphApiHelper. A
 * SegmentEvent is returned as JSON only after a successful send; a missing segment, a Graph error
 * or a thrown exception each becomes an error response.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import app.broadcast.GraphResponseError
import app.broadcast.UptimeClock
import app.broadcast.MonotonicClock
import app.broadcast.ProviderErrorCode
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.LambdaBase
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
import kotlinx.serialization.json.Json

/**
 * Implementation of the in-app analytics CloseSegment service.
 *
 * This component closes an open analytics segment by looking up the
 * in-flight segment in [ActiveSegmentStore], emitting a Graph API `end`
 * event, and removing the entry so the next close on that name returns a
 * not-found error.
 */
class CloseSegmentImpl(
    val context: Context
) : CloseSegment {
    /**
     * Both dependencies are fetched from GraphClientFactory and cast on first use inside
     * closeSegment, so a wrongly typed registration throws within the try and becomes an internal
     * error.
     */
    private val clock: Clock by lazy { GraphClientFactory.get(GraphClientConfig.CLOCK) as Clock }
    private val graphApiClient by lazy { GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient }
    /**
     * LambdaBase.configureRequestJson decides how strictly request data is parsed. A malformed request throws, and
     * the catch below handles it.
     */
    private val json = Json { LambdaBase.configureRequestJson(this) }

    /**
     * Test seam for the monotonic clock. When non-null at first use, this is used instead of
     * [SystemClock.uptimeMillis].
     */
    @VisibleForTesting
    internal var monotonicClockForTesting: MonotonicClock? = null
    /**
     * Resolved once on first use, so monotonicClockForTesting must be set before the first
     * closeSegment call; later changes have no effect.
     */
    private val monotonicClock by lazy {
        monotonicClockForTesting ?: UptimeClock { SystemClock.uptimeMillis() }
    }

    override suspend fun closeSegment(context: RequestContext, request: Request): Response {
        return try {
            val closeSegmentEvent = json.decodeFromString(
                horizon.platform.service.inappanalytics.transport.v1.CloseSegment.serializer(),
                request.data
            )

            val appId = context.appId
            // The entry is removed before the Graph send, so a failed send still leaves the
            // segment closed and a retry with the same name gets not-found.
            val segment = ActiveSegmentStore.remove(appId, closeSegmentEvent.segName)
                ?: run {
                    Log.w("CloseSegmentImpl", "Segment not found: " + closeSegmentEvent.segName)
                    // The non-local return leaves closeSegment directly with an error response,
                    // skipping the clock reads and the send.
                    return Response.commonProviderError(
                        ProviderErrorCode.ProviderUnknownError,
                        "Segment not found: ${closeSegmentEvent.segName}"
                    )
                }

            // The timestamp is wall-clock seconds from the injected Clock, while the duration
            // below comes from the monotonic clock.
            val nowSecs = Clock.nowSeconds(clock)

            val nowMs = monotonicClock.now()
            // Elapsed milliseconds since the segment started, as float seconds: a segment started
            // at 1000 ms and closed at 3500 ms gives 2.5.
            val durationSec = (nowMs - segment.startMonotonicMs) / 1000f

            val buildVersion = GraphApiHelper.getBuildVersion(this@CloseSegmentImpl.context, context.packageName)
            // The fixed strings "main" and "end" sent to Graph match SegmentType.Main and
            // SegmentEventType.End in the response below.
            val graphEvent = GraphSegmentEvent(
                seg_id = segment.segId,
                seg_name = segment.segName,
                seg_type = "main",
                event_type = "end",
                timestamp = nowSecs,
                build_version = buildVersion,
                duration_s = durationSec
            )
            // Graph API errors are returned as an error response.
            val graphResult = GraphApiHelper.sendSegmentEvents(
                client = graphApiClient,
                accessToken = context.userAuthToken,
                appId = appId,
                segments = listOf(graphEvent)
            )
            // Any result that is not a GraphResponseError counts as a successful send.
            if (graphResult is GraphResponseError) {
                return ProviderResult.logAndBuildError(
                    graphResult,
                    "Failed to send segment event: ",
                    "CloseSegmentImpl"
                )
            }

            val responseEvent = SegmentEvent(
                segId = segment.segId,
                timestamp = nowSecs,
                segType = SegmentType.Main,
                eventType = SegmentEventType.End,
                durationS = durationSec,
                segName = segment.segName
            )
            // The response carries the same id, name, timestamp and duration as the event sent to
            // Graph.
            Response.Success(responseEvent.toJson())
        } catch (e: Exception) {
            // Decoding failures, factory cast failures and any other Exception from the body end
            // here and become an internal error.
            Log.e("CloseSegmentImpl", "Error in closeSegment: ", e)
            ProviderErrors.createInternalError(e)
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}

    companion object {
        const val TAG = "CloseSegmentImpl"
    }
}
