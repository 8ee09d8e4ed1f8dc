package horizon.platform.service.notifications

import horizon.platform.service.notifications.transport.v1.ActionIcon

/**
 * Centralized mapping from ActionIcon enum values
 * to local Android drawable resource names.
 * 
 * This ensures consistency between the icon list returned by
 * getSupportedActionIcons() and what icons are actually supported.
 */
object NotificationIconMapper {
    
    /**
     * Map of ActionIcon to drawable resource name.
     */
    private val iconMap = mapOf(
        ActionIcon.Accept to "R.drawable.invite_accept",
        ActionIcon.Close to "R.drawable.invite_close",
        ActionIcon.Destination to "R.drawable.destination_filled",
        ActionIcon.Call to "R.drawable.phone_call",
        ActionIcon.DismissCall to "R.drawable.dismiss_call",
        ActionIcon.AddFriend to "R.drawable.friends_add",
        ActionIcon.Info to "R.drawable.info",
        ActionIcon.Party to "R.drawable.party",
        ActionIcon.Play to "R.drawable.play",
        ActionIcon.FollowAccept to "R.drawable.follow_accept",
        ActionIcon.FollowReject to "R.drawable.follow_reject",
        ActionIcon.Remove to "R.drawable.trash",
        ActionIcon.Friends to "R.drawable.friends",
        ActionIcon.Chat to "R.drawable.chat",
        ActionIcon.DestinationOutline to "R.drawable.destination_outline",
        ActionIcon.Travel to "R.drawable.travel_go",
        ActionIcon.Download to "R.drawable.download",
        ActionIcon.Check to "R.drawable.check",
        ActionIcon.Share to "R.drawable.share"
    )
    
    /**
     * Get R.drawable reference from ActionIcon, or null if the icon is not supported.
     */
    fun getIconResource(icon: ActionIcon): String? {
        // The values are resource names held as strings, not resolved drawable IDs.
        return iconMap[icon]
    }
    
    /**
     * Get all supported ActionIcons.
     * This is automatically derived from the iconMap, ensuring consistency.
     */
    fun getSupportedActionIcons(): Set<ActionIcon> {
        // This is the map's own key set, so it always matches exactly the icons getIconResource
        // accepts.
        return iconMap.keys
    }
    
    /**
     * Check if an icon is supported.
     */
    fun isIconSupported(icon: ActionIcon): Boolean {
        // True here means getIconResource returns a resource name for this icon.
        return iconMap.containsKey(icon)
    }
}
