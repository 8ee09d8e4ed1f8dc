/*
 * Converts ErrorData to and from a JSON object with a single "error" entry, whose members are the
 * properties together with "code" and "message". Encoding flattens code and message into that map,
 * and decoding reads the map back and splits those two keys out again. Status.Error uses it to
 * build its message, and Status.decodeErrorData uses it to read one.
 */
package horizon.platform.service.provider.binding

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

public object StatusErrorSerializer : KSerializer<ErrorData> {

    /**
     * The descriptor has one element, index 0, named "error", described as a map from strings to
     * JSON elements.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Response.Error") {
        element(
            JSON_NAME_ELEMENT_NODE,
            MapSerializer(String.serializer(), JsonElement.serializer()).descriptor
        )
    }

    override fun deserialize(decoder: Decoder): ErrorData {
        val dataElementNode: Map<String, JsonElement> = decoder.decodeStructure(descriptor) {
            decodeElementIndex(descriptor)
            // The whole "error" object is read as one map, so every member lands in it, including
            // code and message.
            decodeSerializableElement(
                descriptor, 0,
                MapSerializer(
                    keySerializer = String.serializer(),
                    valueSerializer = JsonElement.serializer()
                )
            )
        }
        // A missing or non-integer "code", or a missing "message", throws
        // IllegalArgumentException. The message is the primitive's content, without quotes or
        // escapes. Both keys are removed from the properties.
        return ErrorData(
            code = requireNotNull(dataElementNode[JSON_NAME_ERROR_CODE]?.jsonPrimitive?.intOrNull),
            message = requireNotNull(dataElementNode[JSON_NAME_ERROR_MESSAGE]?.jsonPrimitive?.content),
            properties = dataElementNode.toMutableMap().apply {
                remove(JSON_NAME_ERROR_CODE)
                remove(JSON_NAME_ERROR_MESSAGE)
            }.toMap()
        )
    }

    override fun serialize(encoder: Encoder, value: ErrorData) {
        encoder.encodeStructure(descriptor) {

            val errorProperties = mutableMapOf<String, JsonElement>()
            errorProperties.putAll(value.properties)
            // Code and message are written after the properties, so they replace any "code" or
            // "message" keys already there. A round trip therefore returns the properties without
            // those two keys.
            errorProperties.putAll(
                mapOf(
                    JSON_NAME_ERROR_CODE to JsonPrimitive(value.code),
                    JSON_NAME_ERROR_MESSAGE to JsonPrimitive(value.message)
                )
            )
            encodeSerializableElement(
                descriptor, 0,
                MapSerializer(
                    keySerializer = String.serializer(),
                    valueSerializer = JsonElement.serializer()
                ),
                value = errorProperties.toMap()
            )
        }
    }
}
