/*
 * Wraps a list of asset file ids so it can be serialized to JSON.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class DownloadByIdList(
    @SerialName("asset_file_id_list")
    val assetFileIdList: List<String>,
) {
    /**
     * Uses the default Json instance, so ids ["a","b"] encode as {"asset_file_id_list":["a","b"]}.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
