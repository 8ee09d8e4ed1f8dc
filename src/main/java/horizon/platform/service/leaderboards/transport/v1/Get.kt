/*
 * Holds a request for one leaderboard by name, with an optional cursor and direction flag.
 */
package horizon.platform.service.leaderboards.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Get(
    @SerialName("leaderboard_name") val leaderboardName: String,
    val cursor: String? = null,
    val isAfter: Boolean? = null
) {
    /**
     * Uses the generated serializer, so leaderboardName is written under the key leaderboard_name.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
