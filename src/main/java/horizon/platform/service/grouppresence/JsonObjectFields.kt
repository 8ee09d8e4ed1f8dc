package horizon.platform.service.grouppresence

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

/** The string value of [key], or null when it is absent, JSON null or not a string. */
fun JsonObject.getStringOrNull(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

/** The boolean value of [key], or null when it is absent or not a boolean. */
fun JsonObject.getBooleanOrNull(key: String): Boolean? =
    (this[key] as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull

/** The object value of [key], or null when it is absent or not an object. */
fun JsonObject.getObject(key: String): JsonObject? = this[key] as? JsonObject
