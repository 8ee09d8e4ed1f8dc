/*
 * Error keys for multiplayer failures, each serialized as the upper-snake string its SerialName
 * gives, such as "DLC_REQUIRED" for DlcRequired. The list holds Unknown, General and ten specific
 * keys, and a string not listed has no constant to decode into.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MultiplayerErrorErrorKey {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("DESTINATION_UNAVAILABLE") DestinationUnavailable,
    @SerialName("DLC_REQUIRED") DlcRequired,
    @SerialName("GENERAL") General,
    @SerialName("GROUP_FULL") GroupFull,
    @SerialName("INVITER_NOT_JOINABLE") InviterNotJoinable,
    @SerialName("LEVEL_NOT_HIGH_ENOUGH") LevelNotHighEnough,
    @SerialName("LEVEL_NOT_UNLOCKED") LevelNotUnlocked,
    @SerialName("NETWORK_TIMEOUT") NetworkTimeout,
    @SerialName("NO_LONGER_AVAILABLE") NoLongerAvailable,
    @SerialName("UPDATE_REQUIRED") UpdateRequired,
    @SerialName("TUTORIAL_REQUIRED") TutorialRequired,
}
