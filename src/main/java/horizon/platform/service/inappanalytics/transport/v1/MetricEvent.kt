/*
 * Holds one named metric reading with a float value and optional segId, timestamp, seqNum, type
 * and position fields, all defaulting to null, encoded as JSON.
 */
package horizon.platform.service.inappanalytics.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MetricEvent(
  val segId: String? = null,
  val timestamp: Long? = null,
  val seqNum: Long? = null,
  @SerialName("metric_type") val metricType: MetricType? = null,
  @SerialName("metric_name") val metricName: String,
  val value: Float,
  val position: Position? = null
) {
  /**
   * Fields without SerialName keep their Kotlin names as JSON keys, such as segId.
   */
  fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
