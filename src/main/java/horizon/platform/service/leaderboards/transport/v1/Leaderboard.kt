/*
 * Serializable leaderboard record that encodes itself to a JSON string with the shared default
 * codec.
 */
package horizon.platform.service.leaderboards.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Leaderboard(
    @SerialName("api_name")
    val apiName: String,
    val destination: Destination? = null,
    val id: String,
) {
    fun toJson(): String {
        return JsonCodec.DEFAULT.encode(serializer(), this)
    }
}
