/*
 * Encodes a segment name as a one-field JSON object under the key seg_name.
 */
package horizon.platform.service.inappanalytics.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class CloseSegment(
    @SerialName("seg_name") val segName: String
) {
    /**
     * The default Json instance gives compact output, e.g. {"seg_name":"checkout"}.
     */
    fun toJson(): String =
        Json.encodeToString(serializer(), this)
}
