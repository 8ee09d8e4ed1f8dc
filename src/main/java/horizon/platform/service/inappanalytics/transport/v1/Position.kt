/*
 * Holds x, y and z floats; toJson encodes them with default Json as one object.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Position(
    val x: Float,
    val y: Float,
    val z: Float
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
