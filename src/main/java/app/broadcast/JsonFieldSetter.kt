package app.broadcast

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/** Sets fields of an object built with JsonBuilder. */
object JsonFieldSetter {
    @JvmStatic
    fun setString(target: MutableMap<String, JsonElement>, key: String, value: String) {
        target[key] = JsonPrimitive(value)
    }
}
