package horizon.platform.service.inappanalytics

import app.broadcast.KeyBase
import kotlinx.serialization.Serializable

/**
 * A single analytics segment event (start or end transition) as sent to the backend.
 *
 * @property seg_id        Identifier of this segment.
 * @property seg_name      Segment name.
 * @property seg_type      Segment category (e.g. [InAppAnalyticsConstants.SEGMENT_TYPE_MAIN]).
 * @property event_type    [InAppAnalyticsConstants.EVENT_TYPE_START] or
 *   [InAppAnalyticsConstants.EVENT_TYPE_END].
 * @property duration_s    Duration in seconds (0.0 when unspecified).
 * @property seq_num       Sequence number; null when unspecified.
 * @property match_id      Match identifier; null when unspecified.
 * @property build_version App build version string.
 * @property timestamp     Event timestamp.
 */
@Serializable
data class GraphSegmentEvent(
    val seg_id: String,
    val seg_name: String,
    val seg_type: String,
    val event_type: String,
    val timestamp: Long,
    val build_version: String,
    val duration_s: Float = 0f,
    val seq_num: Long? = null,
    val match_id: String? = null,
) : KeyBase()
