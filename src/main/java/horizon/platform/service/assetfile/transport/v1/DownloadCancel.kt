/*
 * Wraps one asset file id so it can be serialized to JSON.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class DownloadCancel(
    @SerialName("asset_file_id")
    val assetFileId: String,
) {
    /**
     * Uses the default Json instance, so id 7 encodes as {"asset_file_id":"7"}.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
