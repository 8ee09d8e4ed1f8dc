/*
 * Converts a LocalDateTime to and from one long of epoch seconds, reading the value as a UTC
 * wall-clock time whatever the host's time zone.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.LocalDateTime
import java.time.ZoneOffset

public object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("LocalDateTime",
            PrimitiveKind.LONG)

        /**
         * Nanoseconds are set to 0 on decode, so 12:00:00.750 round-trips as 12:00:00.
         */
        override fun deserialize(decoder: Decoder): LocalDateTime =
            LocalDateTime.ofEpochSecond(decoder.decodeLong(), 0, ZoneOffset.UTC)

        // Stored as epoch seconds in UTC
        override fun serialize(encoder: Encoder, value: LocalDateTime) {
          // Example: 1970-01-01T00:01:00 encodes to 60.
          encoder.encodeLong(value.toEpochSecond(ZoneOffset.UTC))
        }
      }
