/*
 * Pairs a counter name with a float amount and encodes them as JSON text.
 */
package horizon.platform.service.inappanalytics.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IncrementEventCounter(
  @SerialName("counter_name") val counterName: String,
  val amount: Float
) {
  /**
   * Uses the shared default codec with the generated serializer.
   */
  fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
