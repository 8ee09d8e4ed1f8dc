/*
 * Batches segment events so toJson emits one JSON object with a segmentEvents array.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class SegmentEventArray(
    val segmentEvents: List<SegmentEvent>,
) {

    fun toJson(): String = Json.encodeToString(serializer(), this)
}
