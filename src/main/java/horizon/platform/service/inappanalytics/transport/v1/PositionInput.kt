package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Position given by x, y and z coordinates.
 */
@Serializable
data class PositionInput(
    val x: Float,
    val y: Float,
    val z: Float,
) {
    /**
     * The default Json throws on NaN or infinite coordinates instead of encoding them.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
