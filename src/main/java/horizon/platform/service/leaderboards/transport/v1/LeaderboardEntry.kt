/*
 * A leaderboard row as a kotlinx-serialized data class: rank, score, timestamp and user must be
 * present when decoding, while the nullable fields default to null, and the extra bytes and
 * timestamp go through their own serializers.
 */
package horizon.platform.service.leaderboards.transport.v1

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class LeaderboardEntry(
  @SerialName("display_score")
  val displayScore: String? = null,
  @SerialName("extra_data_base64")
  @Serializable(with = ByteArrayFlexibleSerializer::class)
  val extraData: ByteArray? = null,
  val id: String? = null,
  public val rank: Int,
  public val score: Long,
  @SerialName("supplementary_metric")
  val supplementaryMetric: SupplementaryMetric? = null,
  @Serializable(with = LocalDateTimeSerializer::class)
  val timestamp: LocalDateTime,
  public val user: User,
) {
  /**
   * Default Json settings leave out properties still at their defaults, so optional fields that
   * are null are omitted from the output.
   */
  public fun toJson(): String = Json.encodeToString(LeaderboardEntry.serializer(), this)
}
