package horizon.platform.service.inappanalytics

import X.CallerContext
import X.GraphFailure
import X.MonotonicClockAdapter
import X.MonotonicTimeSource
import X.ProviderErrorCode
import X.applyJsonConfig
import X.errorResponse
import X.failureResponse
import X.getGraphApiClient
import X.graphApiScope
import X.injectClock
import X.logError
import X.logMessage
import X.nowSeconds
import X.payloadResponse
import android.content.Context
import android.os.SystemClock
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
    private val clock: Clock by injectClock()
    private val graphApiClient by lazy { graphApiScope.getGraphApiClient() }
    /**
     * applyJsonConfig decides how strictly request data is parsed. A malformed request throws, and
     * the catch below handles it.
     */
    private val json = Json { applyJsonConfig(this) }

    /**
     * Test seam for the monotonic clock. When non-null at first use, this is used instead of
     * [SystemClock.uptimeMillis].
     */
    @VisibleForTesting
    internal var monotonicClockForTesting: MonotonicTimeSource? = null
    /**
     * Lazy, so monotonicClockForTesting must be set before the first closeSegment call.
     */
    private val monotonicClock by lazy {
        monotonicClockForTesting ?: MonotonicClockAdapter { SystemClock.uptimeMillis() }
    }

    override suspend fun closeSegment(context: CallerContext, request: Request): Response {
        return try {
            val closeSegmentEvent = json.decodeFromString(
                horizon.platform.service.inappanalytics.transport.v1.CloseSegment.serializer(),
                request.data
            )

            val appId = context.appId
            // Removing the segment here makes a repeated close with the same name return
            // not-found. The segment is not restored if the send below fails.
            val segment = ActiveSegmentStore.remove(appId, closeSegmentEvent.segName)
                ?: run {
                    logMessage("Segment not found: ", closeSegmentEvent.segName, "CloseSegmentImpl")
                    // A missing segment is reported as ProviderUnknownError, not as an exception.
                    return Response.error(
                        code = ProviderErrorCode.ProviderUnknownError,
                        message = "Segment not found: ${closeSegmentEvent.segName}"
                    )
                }

            val nowSecs = clock.nowSeconds()

            val nowMs = monotonicClock.now()
            // For example, a segment started at 40000 ms and closed at 42250 ms gives 2.25
            // seconds.
            val durationSec = (nowMs - segment.startMonotonicMs) / 1000f

            // The qualifier selects the Android context, because the CallerContext parameter
            // shadows it.
            val buildVersion = GraphApiHelper.getBuildVersion(this@CloseSegmentImpl.context, context.packageName)
            val graphEvent = GraphSegmentEvent(
                segId = segment.segId,
                segName = segment.segName,
                segType = "main",
                action = "end",
                createTime = nowSecs,
                buildVersion = buildVersion,
                duration = durationSec
            )
            // Graph API errors are returned as an error response.
            val graphResult = GraphApiHelper.sendSegmentEvents(
                client = graphApiClient,
                userAuthToken = context.userAuthToken,
                appId = appId,
                events = listOf(graphEvent)
            )
            // After a failed send the segment is already gone from the store, and no event is
            // returned.
            if (graphResult is GraphFailure) {
                return failureResponse(
                    graphResult,
                    "Failed to send segment event: ",
                    "CloseSegmentImpl"
                )
            }

            // The response event is built only after a successful send. It reuses the same
            // timestamp and duration as the Graph event.
            val responseEvent = SegmentEvent(
                segId = segment.segId,
                time = nowSecs,
                segType = SegmentType.Main,
                eventType = SegmentEventType.End,
                final = durationSec,
                segName = segment.segName
            )
            payloadResponse(responseEvent.toJson())
        } catch (e: Exception) {
            logError("Error in closeSegment: ", "CloseSegmentImpl", e)
            errorResponse(e)
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}

    companion object {
        const val TAG = "CloseSegmentImpl"
    }
}
