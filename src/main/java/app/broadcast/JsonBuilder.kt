/*
 * Collects JSON elements under keys in insertion order and turns them into an immutable
 * JsonObject. The static helpers build nested objects and lists, then put a "data" array and copy
 * the source's remaining entries one at a time. Last, build encodes the result as a
 * Response.Success.
 */
package app.broadcast

import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** An ordered JSON object under construction, as the response mappers build their output. */
class JsonBuilder {
    /**
     * LinkedHashMap keeps first-insertion order; putting an existing key replaces its value but
     * leaves the key in its first position.
     */
    private val fields = LinkedHashMap<String, JsonElement>()

    fun put(key: String, value: JsonElement) {
        fields[key] = value
    }

    /**
     * Copies the map, so later puts do not alter an object already returned.
     */
    fun toJsonObject(): JsonObject = JsonObject(LinkedHashMap(fields))

    companion object {
        /** A builder holding [key] = [value] (JSON null when the value is null). */
        @JvmStatic
        fun create(value: String?, key: String): JsonBuilder = JsonBuilder().also { it.put(key, JsonPrimitive(value)) }

        @JvmStatic
        fun empty(): JsonBuilder = JsonBuilder()

        /** Copies the next entry of [entries] into [builder]. */
        @JvmStatic
        fun putNextEntry(entries: Iterator<Map.Entry<String, JsonElement>>, builder: JsonBuilder) {
            // next() throws NoSuchElementException when nothing is left, so the caller checks
            // hasNext first.
            val entry = entries.next()
            builder.put(entry.key, entry.value)
        }

        @JvmStatic
        fun addToList(list: MutableList<JsonObject>, builder: JsonBuilder) {
            list.add(builder.toJsonObject())
        }

        @JvmStatic
        fun putList(key: String, list: List<JsonObject>, builder: JsonBuilder) {
            builder.put(key, JsonArray(list))
        }

        @JvmStatic
        fun putObject(key: String, value: JsonBuilder, builder: JsonBuilder) {
            builder.put(key, value.toJsonObject())
        }

        /** Puts "data" = [list] and returns the other top-level entries of [source], still to be copied. */
        @JvmStatic
        fun putData(list: List<JsonObject>, source: JsonObject, builder: JsonBuilder): Iterator<Map.Entry<String, JsonElement>> {
            builder.put("data", JsonArray(list))
            // Example: a source of {"data":[...],"paging":{...}} leaves only paging in the
            // iterator, which the caller drains with putNextEntry; the old "data" value is never
            // copied over the new list.
            return source.entries.filter { it.key != "data" }.iterator()
        }

        /** A success carrying the built object as JSON text. */
        @JvmStatic
        fun build(json: Json, builder: JsonBuilder): Response =
            Response.Success(json.encodeToString(JsonObject.serializer(), builder.toJsonObject()))
    }
}
