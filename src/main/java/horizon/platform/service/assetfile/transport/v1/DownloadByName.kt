/*
 * Wraps one asset file name so it can be serialized to JSON.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class DownloadByName(
    @SerialName("asset_file_name")
    val assetFileName: String,
) {
    /**
     * Produces a single-key object, for example {"asset_file_name":"x"} for the name x.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
