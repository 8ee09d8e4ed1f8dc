/*
 * Exposes a JsonObject's entries as a plain Map for Java callers, through the jsonObject
 * extension.
 */
package app.broadcast

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

object MapUtils {
    /** The entries of a JSON object; throws IllegalArgumentException for any other element. */
    @JvmStatic
    fun asMap(element: JsonElement): Map<String, JsonElement> = element.jsonObject
}
