/*
 * Converts ByteArray values for kotlinx JSON: reading accepts either a Base64 string or an array
 * of integers, and writing always emits a Base64 string, so an array that was read in is written
 * back out as a string.
 */
package horizon.platform.service.challenges.transport.v1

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

object ByteArrayFlexibleSerializer : KSerializer<ByteArray> {
    /**
     * Declared as a STRING primitive to match the single form that serialize emits.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "ByteArrayFlexible", 
        PrimitiveKind.STRING
    )
    
    override fun deserialize(decoder: Decoder): ByteArray {
        // Only a JsonDecoder can yield the whole element for inspection, so every other format is
        // rejected before any bytes are read.
        return when (decoder) {
            is JsonDecoder -> {
                val element = decoder.decodeJsonElement()
                // Base64.getDecoder uses the basic alphabet and throws IllegalArgumentException,
                // not SerializationException, on other characters; array entries are narrowed with
                // toByte, keeping the low eight bits, so 255 becomes -1 and 256 becomes 0.
                when {
                    // If it's a base64 string, decode it
                    element is JsonPrimitive -> Base64.getDecoder().decode(element.content)
                    
                    // If it's an array, convert values to bytes
                    element is JsonArray -> element.map { it.jsonPrimitive.int.toByte() }.toByteArray()
                    
                    // If it's anything else, throw an error
                    else -> throw SerializationException("Expected string or array for ByteArray, got ${element::class.simpleName}")
                }
            }
            else -> throw SerializationException("This serializer only works with JSON")
        }
    }

    /**
     * Unlike deserialize, this makes no check for a JSON encoder and works with any format.
     */
    override fun serialize(encoder: Encoder, value: ByteArray) {
        // Always serialize as a base64 string
        encoder.encodeString(Base64.getEncoder().encodeToString(value))
    }
}
