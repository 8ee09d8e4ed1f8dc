/*
 * Wraps a kotlinx Json so that text can be encoded, decoded into typed values or parsed into a
 * tree; the companion is itself a codec that ignores unknown keys.
 */
package app.broadcast

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** JSON encoding and decoding over a kotlinx Json configuration. */
open class JsonCodec(val json: Json) {
    fun <T> encode(serializer: SerializationStrategy<T>, value: T): String =
        json.encodeToString(serializer, value)

    /** Throws InvalidLaunchJsonException when the text does not decode. */
    fun <T> decode(deserializer: DeserializationStrategy<T>, text: String): T =
        try {
            json.decodeFromString(deserializer, text)
        } catch (e: SerializationException) {
            // Both failure kinds become InvalidLaunchJsonException, so callers catch a single
            // type.
            throw InvalidLaunchJsonException(e)
        } catch (e: IllegalArgumentException) {
            throw InvalidLaunchJsonException(e)
        }

    /**
     * parse is not wrapped, so malformed text throws the kotlinx exception as it is.
     */
    fun parse(text: String): JsonElement = json.parseToJsonElement(text)

    /**
     * Example: {"a":1,"extra":2} decodes into a type with only a, instead of failing on extra.
     */
    companion object DEFAULT : JsonCodec(Json { ignoreUnknownKeys = true })
}
