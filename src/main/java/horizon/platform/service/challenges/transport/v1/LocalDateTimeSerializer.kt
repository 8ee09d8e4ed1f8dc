/*
 * Stores a LocalDateTime as a whole count of seconds since the Unix epoch, reading the date-time
 * as UTC in both directions.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.LocalDateTime
import java.time.ZoneOffset

internal object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
  override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("LocalDateTime", PrimitiveKind.LONG)

  override fun serialize(encoder: Encoder, time: LocalDateTime) {
    // Fractions of a second are dropped, so 12:00:00.750 and 12:00:00 encode to the same number.
    encoder.encodeLong(time.toEpochSecond(ZoneOffset.UTC))
  }

  override fun deserialize(decoder: Decoder): LocalDateTime =
      LocalDateTime.ofEpochSecond(decoder.decodeLong(), 0, ZoneOffset.UTC)
}
