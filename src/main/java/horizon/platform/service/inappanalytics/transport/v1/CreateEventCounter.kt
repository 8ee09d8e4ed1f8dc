/*
 * Encodes a counter name and an optional manual_flush flag as JSON.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class CreateEventCounter(
    @SerialName("counter_name") val counterName: String,
    @SerialName("manual_flush") val manualFlush: Boolean? = null
) {
    /**
     * The default Json instance skips values equal to their defaults, so a null manualFlush leaves
     * manual_flush out.
     */
    fun toJson(): String =
        Json.encodeToString(serializer(), this)
}
