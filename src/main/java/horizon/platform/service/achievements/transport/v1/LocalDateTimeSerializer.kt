package horizon.platform.service.achievements.transport.v1

import java.time.LocalDateTime
import java.time.ZoneOffset

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// We store LocalDateTime as a 64-bit long holding the number of seconds that have elapsed
// since January 1, 1970 (midnight UTC).
object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
    override val descriptor = PrimitiveSerialDescriptor("LocalDateTime", PrimitiveKind.LONG)

    /**
     * The value is read as if it were UTC and fractional seconds are dropped, so
     * 1970-01-01T00:01:30.5 encodes as 90.
     */
    override fun serialize(encoder: Encoder, value: LocalDateTime) =
        encoder.encodeLong(value.toEpochSecond(ZoneOffset.UTC))

    /**
     * Decoded values always have zero nanoseconds.
     */
    override fun deserialize(decoder: Decoder): LocalDateTime =
            LocalDateTime.ofEpochSecond(decoder.decodeLong(), 0, ZoneOffset.UTC)
}
