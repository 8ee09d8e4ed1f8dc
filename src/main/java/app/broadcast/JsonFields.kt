/*
 * Puts a string as a JSON primitive under the key, replacing any earlier value.
 */
package app.broadcast

import kotlinx.serialization.json.JsonPrimitive

/** Field writers for JsonBuilder. */
object JsonFields {
    @JvmStatic
    fun putString(builder: JsonBuilder, key: String, value: String) {
        builder.put(key, JsonPrimitive(value))
    }
}
