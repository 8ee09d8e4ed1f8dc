/*
 * Carries one page of achievement progress entries with optional paging cursors.
 */
package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class AchievementProgressArray(
    val achievementProgresses: List<AchievementProgress>,
    val paging: Cursors? = null,
) {
  /**
   * A null paging matches its default and is dropped from the encoded string.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
