/*
 * Lists the icons a notification action can ask for, serialized as upper-case @SerialName strings.
 * Each string is the snake-case form of its constant, so DismissCall travels as DISMISS_CALL.
 * Unknown is last, at ordinal 19, so an icon inserted before it shifts Unknown's ordinal but not
 * its wire string.
 */
package horizon.platform.service.notifications.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Icon of a notification action; wire names as ActionIconCompanion1 lists them. */
@Serializable
enum class ActionIcon {
    @SerialName("ACCEPT") Accept,
    @SerialName("CLOSE") Close,
    @SerialName("DESTINATION") Destination,
    @SerialName("CALL") Call,
    @SerialName("DISMISS_CALL") DismissCall,
    @SerialName("ADD_FRIEND") AddFriend,
    @SerialName("INFO") Info,
    @SerialName("PARTY") Party,
    @SerialName("PLAY") Play,
    @SerialName("FOLLOW_ACCEPT") FollowAccept,
    @SerialName("FOLLOW_REJECT") FollowReject,
    @SerialName("REMOVE") Remove,
    @SerialName("FRIENDS") Friends,
    @SerialName("CHAT") Chat,
    @SerialName("DESTINATION_OUTLINE") DestinationOutline,
    @SerialName("TRAVEL") Travel,
    @SerialName("DOWNLOAD") Download,
    @SerialName("CHECK") Check,
    @SerialName("SHARE") Share,
    @SerialName("UNKNOWN") Unknown,
}
