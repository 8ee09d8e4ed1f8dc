package horizon.platform.service.inappanalytics

import android.content.Context
import android.os.StrictMode
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import app.broadcast.Clock
import app.broadcast.MonotonicClock
import android.util.Log
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import app.broadcast.UptimeClock
import horizon.platform.service.inappanalytics.transport.v1.OpenSegment as OpenSegmentRequest
import horizon.platform.service.inappanalytics.transport.v1.SegmentEvent
import horizon.platform.service.inappanalytics.transport.v1.SegmentEventType
import horizon.platform.service.inappanalytics.transport.v1.SegmentType
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import java.util.UUID

/**
 * OpenSegmentImpl - Implementation of the openSegment interface
 *
 * This class implements the OpenSegment interface which provides functionality
 * to open a segment.
 */
class OpenSegmentImpl(val context: Context) : OpenSegment {

    companion object {
        const val TAG = "OpenSegmentImpl"
    }

    /** Graph API client instance for making API calls */
    private val graphApiClient: GraphApiClient by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
    }

    private val clock: Clock by lazy { GraphClientFactory.get(GraphClientConfig.CLOCK) as Clock }

    @VisibleForTesting
    internal var monotonicClockForTesting: MonotonicClock? = null

    /**
     * monotonicClockForTesting is read only on first access, so tests must set it before the first
     * openSegment call.
     */
    private val monotonicClock: MonotonicClock by lazy(LazyThreadSafetyMode.NONE) {
        monotonicClockForTesting ?: UptimeClock(SystemClock::uptimeMillis)
    }

    private val json = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }

    override fun onCreate() {
        // No-op
    }

    override fun onDestroy() {
        // No-op
    }

    /**
     * Opens a segment
     * @param context The authenticated caller context
     * @param request The incoming request data
     * @return The response data or error response
     */
    override suspend fun openSegment(context: RequestContext, request: Request): Response {
        return try {
            val requestData = json.decode(
                OpenSegmentRequest.serializer(),
                request.data
            )
            val clientId = context.appId

            // randomUUID may read from disk; permit it under StrictMode
            val ownThreadPolicy = StrictMode.allowThreadDiskReads()
            val sessionId = try {
                UUID.randomUUID().toString()
            } finally {
                // Restoring the saved policy in finally keeps the relaxed disk-read policy from
                // staying on this thread, even if randomUUID throws.
                StrictMode.setThreadPolicy(ownThreadPolicy)
            }
            // The wall-clock time in seconds is sent with the event. The uptime value below is kept
            // for measuring elapsed time, so changes to the wall clock do not skew it. Uptime stops
            // during deep sleep.
            val ts = Clock.nowSeconds(clock)
            val monotonicStart = monotonicClock.now()
            val buildVersion = GraphApiHelper.getBuildVersion(this.context, context.packageName)

            val segmentEvent = GraphSegmentEvent(
                sessionId,
                requestData.segName,
                "main",
                "start",
                ts,
                buildVersion,
                0.0f,
                null,
                null
            )

            val result = GraphApiHelper.sendSegmentEvents(
                client = graphApiClient,
                accessToken = context.userAuthToken,
                appId = clientId,
                segments = listOf(segmentEvent)
            )

            // On failure the method returns before storing the segment, so no active segment
            // exists for an event that was never accepted.
            if (result is GraphResponseError) {
                return ProviderResult.logAndBuildError(result, "Failed to send segment event: ", TAG)
            }

            // This is stored only after the start event was sent successfully, and it keeps the
            // monotonic start time for later elapsed-time calculation.
            ActiveSegmentStore.put(
                appId = clientId,
                segment = ActiveSegment(
                    segId = sessionId,
                    segName = requestData.segName,
                    startTimestamp = ts,
                    startMonotonicMs = monotonicStart
                )
            )

            // The response reuses the same sessionId and ts as the sent event, so the caller can
            // match later events to this segment.
            val startEvent = SegmentEvent(
                sessionId,
                ts,
                null,
                SegmentType.Main,
                null,
                SegmentEventType.Start,
                null,
                null,
                0.0f,
                requestData.segName
            )
            Response.Success(startEvent.toJson())
        } catch (e: Exception) {
            Log.e(TAG, "Error in openSegment: ", e)
            ProviderErrors.createInternalError(e)
        }
    }
}
