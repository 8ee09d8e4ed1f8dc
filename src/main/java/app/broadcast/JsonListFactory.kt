package app.broadcast

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/** Lists that the response mappers fill with mapped objects. */
object JsonListFactory {
    /** An empty list sized for the elements of [array]. */
    @JvmStatic
    fun fromArray(array: JsonArray): MutableList<JsonObject> = ArrayList(array.size)
}
