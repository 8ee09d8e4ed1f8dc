/*
 * Launch outcomes an app reports: Success, four specific failures and FailedOtherReason.
 * SerialName maps each to its upper-snake JSON string, so FailedRoomFull becomes
 * "FAILED_ROOM_FULL".
 */
package horizon.platform.service.applicationlifecycle.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The outcome an app reports for a deeplink launch. */
@Serializable
enum class LaunchResult {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("SUCCESS") Success,
    @SerialName("FAILED_ROOM_FULL") FailedRoomFull,
    @SerialName("FAILED_GAME_ALREADY_STARTED") FailedGameAlreadyStarted,
    @SerialName("FAILED_ROOM_NOT_FOUND") FailedRoomNotFound,
    @SerialName("FAILED_USER_DECLINED") FailedUserDeclined,
    @SerialName("FAILED_OTHER_REASON") FailedOtherReason,
}
