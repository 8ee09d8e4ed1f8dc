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
    const val IS_USERS_PROVIDER_ENABLED: Int = 165
    /** No StaticDiBindingSwitch case: the report-flow components' shared LaunchReportFlow. */
    const val USERS_LAUNCH_REPORT_FLOW: Int = 1070

    const val LAUNCH_REPOSITORY: Int = 1000
    const val GRAPH_API_CLIENT: Int = 1001
}
