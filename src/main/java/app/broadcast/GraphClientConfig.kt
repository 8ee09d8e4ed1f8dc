/*
 * Holds plain Int constants, and nothing here resolves anything. Callers pass an id to
 * GraphClientFactory.get and cast the result, as DeferredValueInitializer does with
 * LAUNCH_REPOSITORY and clock() does with CLOCK. clock() wraps its lookup in lazy: the factory is
 * asked only on the first value access, and each call to clock() returns a new Lazy. Ids are
 * grouped by feature. Each feature's QPL logger takes one id in 1..21, and its operations and
 * enable flags sit higher. The ids from 1000 on are 1000, 1001, 1014, 1070, 1130 and 1131.
 */
package app.broadcast

/**
 * Ids of the components GraphClientFactory resolves. Ids 0..255 follow StaticDiBindingSwitch;
 * components it has no case for get ids from 1000 on.
 */
object GraphClientConfig {
    /** Schema version of the local log database. */
    const val DB_VERSION: Int = 1

    /**
     * Every value from 1 to 21 is a QPL logger id, one per feature, whichever group below its
     * constant sits in. DB_VERSION also equals 1 but is a schema version; passing it to
     * GraphClientFactory would resolve this logger.
     */
    const val BASE_PROVIDER_QPL_LOGGER: Int = 1
    const val ACHIEVEMENTS_QPL_LOGGER: Int = 3
    const val APPLICATION_LIFECYCLE_QPL_LOGGER: Int = 5
    const val ACHIEVEMENT_UNLOCKER: Int = 36
    const val ACHIEVEMENTS_ENABLED: Int = 37
    const val GET_LAUNCH_DETAILS: Int = 54
    const val LAUNCH_INTENT_CHANGED: Int = 55
    const val LOG_DEEPLINK_RESULT: Int = 56
    const val APPLICATION_LIFECYCLE_PROVIDER_ENABLED: Int = 57
    /**
     * Users ids are 20 for the logger, 141..149 for the operations, 150..165 for the enable flags,
     * and 1070.
     */
    const val USERS_QPL_LOGGER: Int = 20
    const val USERS_GET_ACCESS_TOKEN: Int = 141
    const val USERS_GET_LINKED_ACCOUNTS: Int = 142
    const val USERS_GET_LOGGED_IN_USER: Int = 143
    const val USERS_GET_USER_CAPABILITIES: Int = 144
    const val USERS_LAUNCH_AVACAM_SETTINGS: Int = 145
    const val USERS_LAUNCH_BLOCK_FLOW: Int = 146
    const val USERS_LAUNCH_FRIEND_REQUEST_FLOW: Int = 147
    const val USERS_LAUNCH_UNBLOCK_FLOW: Int = 148
    const val USERS_SEND_AUTH_URL: Int = 149
    const val IS_GET_BLOCKED_USERS_API_ENABLED: Int = 150
    const val IS_GET_LINKED_ACCOUNTS_API_ENABLED: Int = 151
    const val IS_GET_LOGGED_IN_USER_API_ENABLED: Int = 152
    const val IS_GET_LOGGED_IN_USER_FRIENDS_API_ENABLED: Int = 153
    const val IS_GET_LOGGED_IN_USER_MANAGED_INFO_API_ENABLED: Int = 154
    const val IS_GET_ORG_SCOPED_ID_API_ENABLED: Int = 155
    const val IS_GET_SDK_ACCOUNTS_API_ENABLED: Int = 156
    const val IS_GET_USER_CAPABILITIES_API_ENABLED: Int = 157
    const val IS_GET_USER_PROOF_API_ENABLED: Int = 158
    const val IS_LAUNCH_AVACAM_SETTINGS_API_ENABLED: Int = 159
    const val IS_LAUNCH_BLOCK_FLOW_API_ENABLED: Int = 160
    const val IS_LAUNCH_FRIEND_REQUEST_FLOW_API_ENABLED: Int = 161
    const val IS_LAUNCH_UNBLOCK_FLOW_API_ENABLED: Int = 162
    const val IS_SEND_AUTH_URL_API_ENABLED: Int = 163
    const val IS_USERS_DEVELOPMENT_MODE_ENABLED: Int = 164
    /**
     * Last of the users block; 166 onward is taken by VoIP below, so this block cannot grow in
     * place.
     */
    const val IS_USERS_PROVIDER_ENABLED: Int = 165
    /** No StaticDiBindingSwitch case: the report-flow components' shared LaunchReportFlow. */
    const val USERS_LAUNCH_REPORT_FLOW: Int = 1070

    /**
     * Challenges and leaderboards each have only a logger and a provider-enabled flag.
     */
    const val CHALLENGES_QPL_LOGGER: Int = 8
    const val LEADERBOARDS_QPL_LOGGER: Int = 15
    const val CHALLENGES_PROVIDER_ENABLED: Int = 81
    const val LEADERBOARDS_PROVIDER_ENABLED: Int = 125
    // Notifications and push notification.
    const val NOTIFICATIONS_QPL_LOGGER: Int = 16
    /**
     * Notification ids run 126..134 with no gap. No constant here uses 135 or 136.
     */
    const val PUSH_NOTIFICATION_QPL_LOGGER: Int = 17
    const val DEVICE_NOTIFICATION: Int = 126
    const val DEVICE_NOTIFICATION_API_ENABLED: Int = 127
    const val NOTIFICATIONS_DEVELOPMENT_MODE_ENABLED: Int = 128
    const val NOTIFICATIONS_PROVIDER_ENABLED: Int = 129
    const val PUSH_NOTIFICATION_REGISTER: Int = 130
    const val PUSH_NOTIFICATION_UNREGISTER: Int = 131
    const val PUSH_NOTIFICATION_DEVELOPMENT_MODE_ENABLED: Int = 132
    const val PUSH_NOTIFICATION_PROVIDER_ENABLED: Int = 133
    const val UNREGISTER_API_ENABLED: Int = 134
    /**
     * Falls inside the 0..255 switch range, unlike GRAPHQL_EXECUTOR and TOKEN_FETCHER just after
     * it.
     */
    const val OK_HTTP_CLIENT: Int = 137
    const val GRAPHQL_EXECUTOR: Int = 1130
    const val TOKEN_FETCHER: Int = 1131

    /**
     * Entitlements, IAP and rate-and-review have scattered, non-adjacent ids, so look them up by
     * name.
     */
    const val ENTITLEMENTS_QPL_LOGGER: Int = 10
    const val IAP_QPL_LOGGER: Int = 12
    const val RATE_AND_REVIEW_QPL_LOGGER: Int = 18
    const val ENTITLEMENTS_COMPONENT: Int = 85
    const val ENTITLEMENTS_PROVIDER_ENABLED: Int = 86
    const val IAP_CHECKOUT_LAUNCHER: Int = 106
    const val IAP_GET_VIEWER_PURCHASES: Int = 107
    const val ENABLE_IAP_PROVIDER: Int = 108
    const val RATING_LAUNCHER: Int = 138
    const val RATE_AND_REVIEW_PROVIDER_ENABLED: Int = 139

    // Asset file and language pack.
    const val ASSET_FILE_QPL_LOGGER: Int = 6
    const val LANGUAGE_PACK_QPL_LOGGER: Int = 14
    /**
     * Asset file ids run 58..78 with no gap. The operations take 58..73, the enable flag is 74,
     * and 75..78 go to the registrars, session manager and client wrapper.
     */
    const val ASSET_STATUS: Int = 58
    const val DELETE: Int = 59
    const val DELETE_BY_ID: Int = 60
    const val DELETE_BY_NAME: Int = 61
    const val DOWNLOAD: Int = 62
    const val DOWNLOAD_BY_ID: Int = 63
    const val DOWNLOAD_BY_ID_LIST: Int = 64
    const val DOWNLOAD_BY_NAME: Int = 65
    const val DOWNLOAD_BY_NAME_LIST: Int = 66
    const val DOWNLOAD_CANCEL: Int = 67
    const val DOWNLOAD_CANCEL_BY_ID: Int = 68
    const val DOWNLOAD_CANCEL_BY_NAME: Int = 69
    const val DOWNLOAD_UPDATE: Int = 70
    const val GET_LIST: Int = 71
    const val STATUS_BY_ID: Int = 72
    const val STATUS_BY_NAME: Int = 73
    const val ASSET_FILE_PROVIDER_ENABLED: Int = 74
    const val DOWNLOAD_REGISTRAR: Int = 75
    const val DOWNLOAD_STARTED_REGISTRAR: Int = 76
    const val SESSION_MANAGER: Int = 77
    const val APP_MANAGER_CLIENT_WRAPPER: Int = 78
    const val LANGUAGE_PACK_GET_CURRENT: Int = 122
    const val LANGUAGE_PACK_SET_CURRENT: Int = 123
    const val LANGUAGE_PACK_PROVIDER_ENABLED: Int = 124

    /**
     * Abuse report uses 30..34, avatar 79..80 and the age category flag 140. No constant here uses
     * 22..29 or 35.
     */
    const val ABUSE_REPORT_QPL_LOGGER: Int = 2
    const val AVATAR_QPL_LOGGER: Int = 7
    const val USER_AGE_CATEGORY_QPL_LOGGER: Int = 19
    const val LAUNCH_ADVANCED_REPORT_FLOW: Int = 30
    const val REPORT_BUTTON_PRESSED: Int = 31
    const val REPORT_REQUEST_HANDLED: Int = 32
    const val ABUSE_REPORT_PROVIDER_ENABLED: Int = 33
    const val REPORT_REPOSITORY: Int = 34
    const val LAUNCH_AVATAR_EDITOR: Int = 79
    const val AVATAR_PROVIDER_ENABLED: Int = 80
    const val USER_AGE_CATEGORY_PROVIDER_ENABLED: Int = 140

    // Application and device application integrity.
    const val APPLICATION_QPL_LOGGER: Int = 4
    const val DEVICE_APPLICATION_INTEGRITY_QPL_LOGGER: Int = 9
    /**
     * Application ids put the seven operations (38..44) before the dev-mode flag, provider flag
     * and five per-API flags (45..51). No constant here uses 52.
     */
    const val CANCEL_APP_DOWNLOAD: Int = 38
    const val CHECK_APP_DOWNLOAD_PROGRESS: Int = 39
    const val GET_INSTALLED_APPLICATIONS: Int = 40
    const val GET_VERSION: Int = 41
    const val INSTALL_APP_UPDATE_AND_RELAUNCH: Int = 42
    const val LAUNCH_OTHER_APP: Int = 43
    const val START_APP_DOWNLOAD: Int = 44
    const val APPLICATION_DEVELOPMENT_MODE_ENABLED: Int = 45
    const val APPLICATION_PROVIDER_ENABLED: Int = 46
    const val CANCEL_APP_DOWNLOAD_API_ENABLED: Int = 47
    const val CHECK_APP_DOWNLOAD_PROGRESS_API_ENABLED: Int = 48
    const val GET_INSTALLED_APPLICATIONS_API_ENABLED: Int = 49
    const val INSTALL_APP_UPDATE_AND_RELAUNCH_API_ENABLED: Int = 50
    const val START_APP_DOWNLOAD_API_ENABLED: Int = 51
    const val DOWNLOAD_REPOSITORY: Int = 53
    /**
     * Integrity ids 82..84 sit between challenges (81) and entitlements (85).
     */
    const val GET_ATTESTATION_TOKEN: Int = 82
    const val GET_INTEGRITY_TOKEN: Int = 83
    const val DEVICE_APPLICATION_INTEGRITY_PROVIDER_ENABLED: Int = 84

    /** The wall clock the application provider stamps download results with: the one bound under [CLOCK]. */
    @JvmStatic
    fun clock(): Lazy<Clock> = lazy { GraphClientFactory.get(CLOCK) as Clock }

    // Group presence (group 0 index 11, group 0 indices 87..105) and VoIP (group 0 index 21, group 1 indices 38..56).
    const val GROUP_PRESENCE_QPL_LOGGER: Int = 11
    const val VOIP_QPL_LOGGER: Int = 21
    /**
     * Group presence takes 87..105 in one block: 87..93 for events, panels and dialogs, 94 for the
     * logged-in user manager, 95..103 for flags, and 104..105 for the presence manager and
     * service.
     */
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
    /**
     * VoIP ids 166..184 follow the users block directly, with the provider flag last.
     */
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

    /**
     * Resolved by DeferredValueInitializer, which casts the result to LaunchDispatcher.
     */
    const val LAUNCH_REPOSITORY: Int = 1000
    /**
     * Numbered right after LAUNCH_REPOSITORY. The other ids of 1000 and above are 1014, 1070, 1130
     * and 1131, so a new one must avoid all of these.
     */
    const val GRAPH_API_CLIENT: Int = 1001

    // In-app analytics (group 0 index 13, group 0 indices 109..121); its clock has no switch case.
    const val IN_APP_ANALYTICS_QPL_LOGGER: Int = 13
    /**
     * Analytics ids run 109..121 with the provider flag last. IAP sits just below (106..108) and
     * the language pack just above (122..124).
     */
    const val CLOSE_ALL_OPEN_SEGMENTS_ID: Int = 109
    const val CLOSE_SEGMENT_ID: Int = 110
    const val CREATE_EVENT_COUNTER_ID: Int = 111
    const val GET_ALL_EVENT_COUNTER_NAMES_ID: Int = 112
    const val GET_ALL_SEGMENTS_ID: Int = 113
    const val GET_EVENT_COUNTER_ID: Int = 114
    const val INCREMENT_EVENT_COUNTER_ID: Int = 115
    const val OPEN_SEGMENT_ID: Int = 116
    const val QUEUE_METRIC_EVENT_ID: Int = 117
    const val QUEUE_SEGMENT_EVENT_ID: Int = 118
    const val SEND_EVENT_ID: Int = 119
    const val SEND_EVENT_COUNTER_ID: Int = 120
    const val IN_APP_ANALYTICS_PROVIDER_ENABLED: Int = 121
    /** The wall clock (WallClock.DEFAULT, milliseconds). */
    const val CLOCK: Int = 1014
}
