/*
 * Holds one segment name and serializes it with default Json as an object keyed seg_name.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class OpenSegment(
    @SerialName("seg_name") val segName: String
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
