package app.broadcast

import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Builds JSON objects field by field (insertion order kept) for the response mappers. */
object JsonBuilder {
    /** A new, empty object. */
    @JvmStatic
    fun create(): MutableMap<String, JsonElement> = LinkedHashMap()

    /** A new object holding only [key] = [value] (null is written as JSON null). */
    @JvmStatic
    fun of(value: String?, key: String): MutableMap<String, JsonElement> =
        create().also { it[key] = JsonPrimitive(value) }

    @JvmStatic
    fun addItem(list: MutableList<JsonElement>, item: Map<String, JsonElement>) {
        list.add(JsonObject(item))
    }

    /** Puts [value] into [target] as the object under [key]. */
    @JvmStatic
    fun attach(key: String, value: Map<String, JsonElement>, target: MutableMap<String, JsonElement>) {
        target[key] = JsonObject(value)
    }

    /**
     * Puts [items] into [target] as "data" and returns the other entries of [root], which the caller
     * copies into [target] one by one.
     */
    @JvmStatic
    fun beginCopy(
        items: List<JsonElement>,
        root: JsonObject,
        target: MutableMap<String, JsonElement>
    ): Iterator<Map.Entry<String, JsonElement>> {
        target["data"] = JsonArray(items)
        return root.entries.filter { it.key != "data" }.iterator()
    }

    /** A success carrying [fields] as JSON text. */
    @JvmStatic
    fun toResponse(codec: JsonCodec, fields: Map<String, JsonElement>): Response =
        Response.fromMap(codec.json, JsonObject(fields))
}
