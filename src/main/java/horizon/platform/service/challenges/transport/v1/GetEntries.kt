/*
 * Request for a challenge's entries by limit, filter and start point, with an optional cursor and
 * isAfter flag.
 */
package horizon.platform.service.challenges.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class GetEntries(
    @SerialName("challenge_id") val challengeId: String,
    val limit: Int,
    val filter: LeaderboardFilterType,
    @SerialName("start_at") val startAt: LeaderboardStartAt,
    val cursor: String? = null,
    val isAfter: Boolean? = null
) {
  public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
