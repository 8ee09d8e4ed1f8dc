/*
 * Turns a JsonElement into a JsonArray through the kotlinx jsonArray extension, for Java callers.
 */
package app.broadcast

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray

/** Casts of JSON elements; a wrong kind throws IllegalArgumentException. */
object JsonCasts {
    @JvmStatic
    fun asJsonArray(element: JsonElement): JsonArray = element.jsonArray
}
