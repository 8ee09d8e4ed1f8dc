/*
 * Request for challenge entries of the listed user ids from a start position, encoded as JSON.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetEntriesByIds(
  @SerialName("challenge_id") val challengeId: String,
  val limit: Int,
  @SerialName("start_at") val startAt: LeaderboardStartAt,
  @SerialName("user_ids") val userIds: List<String>,
  val cursor: String? = null,
  val isAfter: Boolean? = null,
) {
  /**
   * Default Json settings omit cursor and isAfter while they are null, and startAt is written as a
   * nested value.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
