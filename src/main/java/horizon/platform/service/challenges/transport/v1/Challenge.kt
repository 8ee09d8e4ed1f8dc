/*
 * Defines the JSON wire form of a challenge, with snake_case keys mapped to camelCase properties
 * and both dates read and written through LocalDateTimeSerializer.
 */
package horizon.platform.service.challenges.transport.v1

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Challenge(@SerialName("creation_type")
val creationType: ChallengeCreationType = ChallengeCreationType.Unknown,
val description: String? = null,
@SerialName("end_date")
@Serializable(with = LocalDateTimeSerializer::class)
val endDate: LocalDateTime,
val id: String,
@SerialName("invited_users")
val invitedUsers: List<User>? = null,
val leaderboard: Leaderboard,
val participants: List<User>? = null,
@SerialName("start_date")
@Serializable(with = LocalDateTimeSerializer::class)
val startDate: LocalDateTime,
val title: String,
val visibility: ChallengeVisibility = ChallengeVisibility.Unknown
) {
  /**
   * Uses the default Json instance, which leaves out properties still at their defaults, such as
   * null user lists or Unknown enums.
   */
  fun toJson(): String {
    return Json.encodeToString(serializer(), this)
  }

}
