package app.broadcast

/**
 * Ids of the components GraphClientFactory resolves. Ids 0..255 follow StaticDiBindingSwitch;
 * components it has no case for get ids from 1000 on.
 */
object GraphClientConfig {
    /** Schema version of the local log database. */
    const val DB_VERSION: Int = 1

    const val BASE_PROVIDER_QPL_LOGGER: Int = 1
    const val ACHIEVEMENTS_QPL_LOGGER: Int = 3
    const val APPLICATION_LIFECYCLE_QPL_LOGGER: Int = 5
    const val ACHIEVEMENT_UNLOCKER: Int = 36
    const val ACHIEVEMENTS_ENABLED: Int = 37
    const val GET_LAUNCH_DETAILS: Int = 54
    const val LAUNCH_INTENT_CHANGED: Int = 55
    const val LOG_DEEPLINK_RESULT: Int = 56
    const val APPLICATION_LIFECYCLE_PROVIDER_ENABLED: Int = 57

    // Group presence (group 0 index 11, group 0 indices 87..105) and VoIP (group 0 index 21, group 1 indices 38..56).
    const val GROUP_PRESENCE_QPL_LOGGER: Int = 11
    const val VOIP_QPL_LOGGER: Int = 21
    const val INVITATIONS_SENT: Int = 87
    const val JOIN_INTENT_RECEIVED: Int = 88
    const val LAUNCH_INVITE_PANEL: Int = 89
    const val LAUNCH_MULTIPLAYER_ERROR_DIALOG: Int = 90
    const val LAUNCH_REJOIN_DIALOG: Int = 91
    const val LAUNCH_ROSTER_PANEL: Int = 92
    const val LEAVE_INTENT_RECEIVED: Int = 93
    const val LOGGED_IN_USER_MANAGER: Int = 94
    const val GROUP_PRESENCE_IS_GET_SENT_INVITES_API_ENABLED: Int = 95
    const val GROUP_PRESENCE_IS_DEVELOPMENT_MODE_ENABLED: Int = 96
    const val GROUP_PRESENCE_IS_PROVIDER_ENABLED: Int = 97
    const val GROUP_PRESENCE_IS_INVITATIONS_SENT_API_ENABLED: Int = 98
    const val GROUP_PRESENCE_IS_LAUNCH_INVITE_PANEL_API_ENABLED: Int = 99
    const val GROUP_PRESENCE_IS_LAUNCH_MULTIPLAYER_ERROR_DIALOG_API_ENABLED: Int = 100
    const val GROUP_PRESENCE_IS_LAUNCH_REJOIN_DIALOG_API_ENABLED: Int = 101
    const val GROUP_PRESENCE_IS_LAUNCH_ROSTER_PANEL_API_ENABLED: Int = 102
    const val GROUP_PRESENCE_IS_SEND_INVITES_API_ENABLED: Int = 103
    const val PRESENCE_MANAGER: Int = 104
    const val PRESENCE_SERVICE: Int = 105
    const val VOIP_ACCEPT: Int = 166
    const val VOIP_GET_IS_CONNECTION_USING_DTX: Int = 167
    const val VOIP_GET_LOCAL_BITRATE: Int = 168
    const val VOIP_GET_MICROPHONE_AVAILABILITY: Int = 169
    const val VOIP_GET_OUTPUT_BUFFER_MAX_SIZE: Int = 170
    const val VOIP_GET_PCM_SIZE: Int = 171
    const val VOIP_GET_REMOTE_BITRATE: Int = 172
    const val VOIP_GET_SYNC_TIMESTAMP: Int = 173
    const val VOIP_GET_SYNC_TIMESTAMP_DIFFERENCE: Int = 174
    const val VOIP_GET_SYSTEM_VOIP_MICROPHONE_MUTED: Int = 175
    const val VOIP_GET_SYSTEM_VOIP_STATUS: Int = 176
    const val VOIP_MICROPHONE_AVAILABILITY_STATE_UPDATE: Int = 177
    const val VOIP_SET_MICROPHONE_MUTED: Int = 178
    const val VOIP_SET_NEW_CONNECTION_OPTIONS: Int = 179
    const val VOIP_SET_OUTPUT_SAMPLE_RATE: Int = 180
    const val VOIP_START: Int = 181
    const val VOIP_STOP: Int = 182
    const val VOIP_SYSTEM_VOIP_STATE: Int = 183
    const val VOIP_PROVIDER_ENABLED: Int = 184

    const val LAUNCH_REPOSITORY: Int = 1000
    const val GRAPH_API_CLIENT: Int = 1001
}
