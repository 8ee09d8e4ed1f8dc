/*
 * Holds optional segment settings for in-app analytics and encodes them to JSON through the shared
 * codec's default instance.
 */
package horizon.platform.service.inappanalytics.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class SegmentSettingsInput(
        public val cosmetics: kotlin.collections.List<kotlin.String>? = null,
        public val difficulty: kotlin.String? = null,
        @SerialName(value = """game_mode""") public val gameMode: kotlin.String? = null
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
