package app.broadcast

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

/** Lists that the response mappers fill with mapped elements. */
object JsonListFactory {
    /** An empty list sized for the elements of [array]. */
    @JvmStatic
    fun fromArray(array: JsonArray): MutableList<JsonElement> = ArrayList(array.size)
}
