/*
 * Request for challenge entries after a given rank, encoded as JSON with snake_case keys for the
 * id and rank.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetEntriesAfterRank(
  @SerialName("challenge_id") val challengeId: String,
  val limit: Int,
  @SerialName("after_rank") val afterRank: ULong,
  val cursor: String? = null,
  val isAfter: Boolean? = null,
) {
  /**
   * Default Json settings leave out cursor and isAfter while they still hold their null defaults.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
