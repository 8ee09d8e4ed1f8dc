package horizon.platform.service.grouppresence.common

/**
 * Defines a set of error codes for use in Group Presence responses.
 */
object ErrorCode {
    // SetGroupPresence

    const val SET_UNKNOWN_ERROR = 2010

    // LoggedInUserManager.buildPresence() threw
    const val LOGGED_IN_USER_MANAGER_BUILD_PRESENCE_ERROR = 2001

    // OVR Service error
    const val OVR_SERVICE_ERROR = 2002

    // Unknown OVR Service error
    const val OVR_SERVICE_UNKNOWN_ERROR = 2003


    // SetDeeplinkMessageOverride

    const val SET_DEEPLINK_MESSAGE_OVERRIDE_UNKNOWN_ERROR = 2020

    // SetDestination

    const val SET_DESTINATION_UNKNOWN_ERROR = 2030


    // SetIsJoinable

    const val SET_IS_JOINABLE_UNKNOWN_ERROR = 2040


    // SetLobbySession

    const val SET_LOBBY_SESSION_UNKNOWN_ERROR = 2050


    // SetMatchSession

    const val SET_MATCH_SESSION_UNKNOWN_ERROR = 2060

    // LaunchMultiplayerErrorDialog

    const val LAUNCH_MULTIPLAYER_ERROR_DIALOG_UNKNOWN_ERROR = 2080


    // LaunchDeeplinkIntent

    // Failed to launch custom ACTION_DEEP_LINK Intent
    const val LAUNCH_DEEPLINK_INTENT_ERROR = 2072


    // LaunchRosterPanel

    // Unknown error within the Service
    const val LAUNCH_ROSTER_PANEL_UNKNOWN_ERROR = 2070

    // Failed to convert payload
    const val LAUNCH_ROSTER_PANEL_PAYLOAD_ERROR = 2071

    // Failed to retrieve presence
    const val LAUNCH_ROSTER_PANEL_RETRIEVE_PRESENCE_ERROR = 2073

    // There are no matching LaunchRosterPanelActivity clients
    const val LAUNCH_ROSTER_PANEL_CLIENT_USAGE_ERROR = 2074


    // LaunchInvitePanel

    // Unknown error within the Service
    const val LAUNCH_INVITE_PANEL_UNKNOWN_ERROR = 2090

    // Failed to convert payload
    const val LAUNCH_INVITE_PANEL_PAYLOAD_ERROR = 2091

    // Failed to retrieve presence
    const val LAUNCH_INVITE_PANEL_RETRIEVE_PRESENCE_ERROR = 2093

    // There is no TravelInviteActivity clients
    const val LAUNCH_INVITE_PANEL_TRAVEL_INVITE_ACTIVITY_NOT_FOUND_ERROR = 2095

    // There was an error launching TravelInviteActivity
    const val LAUNCH_INVITE_PANEL_TRAVEL_INVITE_ACTIVITY_LAUNCH_ERROR = 2096

    /**
     * Codes are grouped per API in blocks of ten, such as 2020 for SetDeeplinkMessageOverride and
     * 2090 to 2096 for LaunchInvitePanel, but they are not declared in numeric order. This one is
     * 2094, between 2093 and 2095. The deep link code 2072 sits inside the LaunchRosterPanel
     * block, so check every value before adding one.
     */
    const val LAUNCH_INVITE_PANEL_CLIENT_USAGE_ERROR = 2094

    // LaunchRejoinDialog
    const val LAUNCH_REJOIN_DIALOG_UNKNOWN_ERROR = 2100

    // There is no rejoin dialog program attached
    const val LAUNCH_REJOIN_DIALOG_CLIENT_USAGE_ERROR = 2101

    // Presence API unavailable
    const val PRESENCE_API_UNAVAILABLE = 2011
}
