package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** An achievement's API name together with whether it was just unlocked. */
@Serializable
public data class AchievementUpdate(
  @SerialName("just_unlocked")
  val justUnlocked: Boolean,
  @SerialName("api_name")
  val name: String,
) {
  public fun toJson(): String {
    return Json.encodeToString(serializer(), this)
  }
}
