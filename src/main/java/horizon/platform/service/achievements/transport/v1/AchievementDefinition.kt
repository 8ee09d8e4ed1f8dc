/*
 * Serializable achievement definition whose fields map to snake_case JSON keys. The type falls
 * back to Unknown when absent, and toJson encodes the definition with the shared default codec.
 */
package horizon.platform.service.achievements.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AchievementDefinition(
    @SerialName("achievement_type") val type: AchievementType = AchievementType.Unknown,
    @SerialName("api_name") val name: String,
    @SerialName("bitfield_length") val bitfieldLength: Long,
    val target: ULong
) {
  fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
