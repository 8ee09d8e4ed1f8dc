/*
 * Encodes a list of counter names as a JSON names array.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class EventCounterNames(
    val names: List<String>
) {
    /**
     * An empty list still yields {"names":[]}.
     */
    fun toJson(): String =
        Json.encodeToString(serializer(), this)
}
