package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Serializable wrapper around a metric event to be queued.
 */
@Serializable
data class QueueMetricEvent(
    val event: MetricEventInput,
) {
    /**
     * Produces compact JSON with the metric nested under an "event" key.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
