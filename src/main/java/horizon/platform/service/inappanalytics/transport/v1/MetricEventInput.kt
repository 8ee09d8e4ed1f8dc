/*
 * Holds one metric event for JSON transport; only name and value are required, and type and name
 * use snake_case keys.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class MetricEventInput(
    val segId: String? = null,
    val timestamp: Long? = null,
    val seqNum: Long? = null,
    @SerialName("metric_type") val metricType: MetricType? = null,
    @SerialName("metric_name") val metricName: String,
    val value: Float,
    val position: PositionInput? = null
) {
    /**
     * Default Json leaves out any field still at its null default.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
