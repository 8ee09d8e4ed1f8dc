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

    const val CHALLENGES_QPL_LOGGER: Int = 8
    const val LEADERBOARDS_QPL_LOGGER: Int = 15
    const val CHALLENGES_PROVIDER_ENABLED: Int = 81
    const val LEADERBOARDS_PROVIDER_ENABLED: Int = 125
    // Notifications and push notification.
    const val NOTIFICATIONS_QPL_LOGGER: Int = 16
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
    const val OK_HTTP_CLIENT: Int = 137
    const val GRAPHQL_EXECUTOR: Int = 1130
    const val TOKEN_FETCHER: Int = 1131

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

    const val LAUNCH_REPOSITORY: Int = 1000
    const val GRAPH_API_CLIENT: Int = 1001
}
