/*
 * Converts byte arrays between JSON and Kotlin through kotlinx.serialization, using a string
 * descriptor. Decoding inspects the raw JSON element to choose a branch, while encoding always
 * emits a string, so a value read as a number array comes back out as Base64.
 */
package horizon.platform.service.leaderboards.transport.v1

import java.util.Base64

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads a byte array either from a Base64 string or from a JSON array of numbers,
 * and always writes it as a Base64 string.
 */
object ByteArrayFlexibleSerializer : KSerializer<ByteArray> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ByteArrayFlexible", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ByteArray {
        // Only a JsonDecoder exposes the raw element needed to tell a string from an array, so
        // other formats are rejected here.
        val jsonDecoder = decoder as? JsonDecoder ?: throw SerializationException("This serializer only works with JSON")
        val element = jsonDecoder.decodeJsonElement()
        // JSON objects fall through to the else branch.
        return when (element) {
            is JsonPrimitive -> Base64.getDecoder().decode(element.content)
            is JsonArray -> element.map {
                // Each element must be an integer, and toByte keeps its low eight bits, so 255
                // becomes -1 and 256 becomes 0.
                it.jsonPrimitive.int.toByte()
            }.toByteArray()
            else -> throw SerializationException("Expected string or array for ByteArray, got ${element::class.simpleName}")
        }
    }

    override fun serialize(encoder: Encoder, value: ByteArray) {
        // This uses the standard padded Base64 alphabet, the same one the string branch decodes.
        encoder.encodeString(Base64.getEncoder().encodeToString(value))
    }
}
