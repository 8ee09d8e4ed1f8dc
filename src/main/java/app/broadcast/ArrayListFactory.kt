/*
 * The returned list is empty; only its initial capacity matches the array's size, so the elements
 * must still be added.
 */
package app.broadcast

import kotlinx.serialization.json.JsonArray

/** Lists presized for the elements of a JSON array. */
object ArrayListFactory {
    @JvmStatic
    fun <T> create(source: JsonArray): ArrayList<T> = ArrayList(source.size)
}
