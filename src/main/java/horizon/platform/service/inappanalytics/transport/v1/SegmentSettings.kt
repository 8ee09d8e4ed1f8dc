/*
 * Holds optional segment settings as a serializable record, writes gameMode under the key
 * game_mode, and renders the record as JSON through JsonCodec.DEFAULT.
 */
package horizon.platform.service.inappanalytics.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class SegmentSettings(
    val cosmetics: List<String>? = null,
    val difficulty: String? = null,
    @SerialName("game_mode")
    val gameMode: String? = null,
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(SegmentSettings.serializer(), this)
}
