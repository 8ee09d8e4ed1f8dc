package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Serializable wrapper around a segment event to be queued.
 */
@Serializable
data class QueueSegmentEvent(
    val event: SegmentEventInput,
) {
    /**
     * Produces compact JSON with the segment nested under an "event" key.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
