/*
 * Wraps a list of asset file names so it can be serialized to JSON.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class DownloadByNameList(
    @SerialName("asset_file_name_list")
    val assetFileNameList: List<String>,
) {
    /**
     * An empty list still encodes, giving {"asset_file_name_list":[]}, since the field has no
     * default to omit.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
