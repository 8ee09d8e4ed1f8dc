/*
 * Records progress on one achievement, keyed by its API name, and maps each property to a
 * snake_case JSON key through SerialName.
 */
package horizon.platform.service.achievements.transport.v1

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Decoding requires every key except bitfield_progress, and unlock_time is read and written by
 * LocalDateTimeSerializer.
 */
@Serializable
data class AchievementProgress(
    @SerialName("bitfield_progress") val bitfield: String? = null,
    @SerialName("count_progress") val count: ULong,
    @SerialName("is_unlocked") val isUnlocked: Boolean,
    @SerialName("api_name") val name: String,
    @SerialName("unlock_time")
    @Serializable(LocalDateTimeSerializer::class)
    val unlockTime: LocalDateTime,
) {

  /**
   * A null bitfield equals its default, so it is omitted here.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
