/*
 * Holds one segment event as a serializable record in which every field except segName defaults to
 * null, and renders it as JSON through JsonCodec.DEFAULT with its generated serializer.
 */
package horizon.platform.service.inappanalytics.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class SegmentEventInput(
    val segId: String? = null,
    val timestamp: Long? = null,
    val seqNum: Long? = null,
    val segType: SegmentType? = null,
    val matchId: String? = null,
    val eventType: SegmentEventType? = null,
    val position: PositionInput? = null,
    val settings: SegmentSettingsInput? = null,
    val durationS: Float? = null,
    val segName: String,
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(SegmentEventInput.serializer(), this)
}
