/*
 * Reports the calling app's active segments from ActiveSegmentStore as a JSON array of
 * SegmentEvent objects. Each stored segment becomes one event, and any exception while reading or
 * encoding is logged and returned as an internal provider error.
 */
package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import app.broadcast.ProviderErrors
import app.broadcast.RequestContext
import horizon.platform.service.inappanalytics.transport.v1.SegmentEvent
import horizon.platform.service.inappanalytics.transport.v1.SegmentType
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Implementation of the getAllSegments service component.
 *
 * Returns information about all currently active segments.
 */
class GetAllSegmentsImpl(
    val context: Context
) : GetAllSegments {
    companion object {
        const val TAG = "GetAllSegmentsImpl"
    }

    override suspend fun getAllSegments(
        context: RequestContext,
        request: Request
    ): Response {
        return try {
            // The lookup is keyed by the app id from the call context, not by anything in the
            // request body.
            val segments = ActiveSegmentStore.getAllForApp(context.appId)

            // Convert each active segment to a SegmentEvent for the response
            val jsonArray = segments.map { segment ->
                SegmentEvent(
                    segment.segId,
                    timestamp = segment.startTimestamp,
                    seqNum = null,
                    segType = SegmentType.Main,
                    matchId = null,
                    eventType = null,
                    position = null,
                    settings = null,
                    durationS = null,
                    segName = segment.segName
                )
            }

            // An explicit ListSerializer makes the reply a JSON array even for zero or one
            // segment; every entry is typed Main and carries only the id, start timestamp and
            // name, with the other fields set to null.
            Response.Success(Json.Default.encodeToString(ListSerializer(SegmentEvent.serializer()), jsonArray))
        } catch (e: Exception) {
            Log.e(TAG, "Error in getAllSegments: ${e.message}", e)
            ProviderErrors.createInternalError(e)
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}
}
