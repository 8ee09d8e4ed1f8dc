/*
 * Encodes a single counter name as JSON under the key counter_name.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetEventCounter(
    @SerialName("counter_name") val counterName: String
) {
    /**
     * Output is compact, e.g. {"counter_name":"clicks"}.
     */
    fun toJson(): String =
        Json.encodeToString(serializer(), this)
}
