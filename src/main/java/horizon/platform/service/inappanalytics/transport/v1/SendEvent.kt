/*
 * Carries one metric name, written as metric_name, with a float value, and encodes itself to JSON
 * through the shared default codec.
 */
package horizon.platform.service.inappanalytics.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class SendEvent(
        @SerialName(value = """metric_name""") public val metricName: kotlin.String,
        public val `value`: kotlin.Float
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
