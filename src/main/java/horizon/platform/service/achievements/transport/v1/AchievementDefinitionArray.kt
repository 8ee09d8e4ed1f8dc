/*
 * Carries one page of achievement definitions with optional paging cursors.
 */
package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class AchievementDefinitionArray(
    val achievementDefinitions: List<AchievementDefinition>,
    val paging: Cursors? = null,
) {
  /**
   * A null paging equals its default, so the default Json leaves it out of the output.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
