/*
 * Converts LocalDateTime to and from whole Unix epoch seconds, reading the zone-less value as UTC
 * both ways, so sub-second parts are lost on a round trip.
 */
package horizon.platform.service.leaderboards.transport.v1

import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// Encodes LocalDateTime as unix epoch seconds (Long), UTC.
object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
    /**
     * A primitive LONG kind makes JSON carry a bare number.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("LocalDateTime", PrimitiveKind.LONG)
    /**
     * Example: 1970-01-01T00:01:30.5 encodes as 90.
     */
    override fun serialize(encoder: Encoder, value: LocalDateTime) =
        encoder.encodeLong(value.toEpochSecond(ZoneOffset.UTC))
    /**
     * Decoding 90 yields 1970-01-01T00:01:30 with zero nanoseconds.
     */
    override fun deserialize(decoder: Decoder): LocalDateTime =
        LocalDateTime.ofEpochSecond(decoder.decodeLong(), 0, ZoneOffset.UTC)
}
