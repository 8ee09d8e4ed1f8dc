/*
 * Holds one segment event; only segName is required, and toJson renders the record as a JSON
 * string.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class SegmentEvent(
    val segId: String? = null,
    val timestamp: Long? = null,
    val seqNum: Long? = null,
    val segType: SegmentType? = null,
    val matchId: String? = null,
    val eventType: SegmentEventType? = null,
    val position: Position? = null,
    val settings: SegmentSettings? = null,
    val durationS: Float? = null,
    val segName: String,
) {
    /**
     * The default Json config leaves out any field still equal to its null default.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
