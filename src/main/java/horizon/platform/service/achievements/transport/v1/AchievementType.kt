/*
 * Wire strings are pinned by SerialName, so the Kotlin constant names and their order can change
 * without affecting the JSON.
 */
package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The kind of an achievement: unlocked once, by reaching a count, or by setting bits. */
@Serializable
enum class AchievementType {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("SIMPLE") Simple,
    @SerialName("COUNT") Count,
    @SerialName("BITFIELD") Bitfield,
}
