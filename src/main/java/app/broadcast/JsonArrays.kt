package app.broadcast

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray

/** JSON array access for the response mappers. */
object JsonArrays {
    /** [element] as an array; throws when it is not one. */
    @JvmStatic
    fun asArray(element: JsonElement): JsonArray = element.jsonArray
}
