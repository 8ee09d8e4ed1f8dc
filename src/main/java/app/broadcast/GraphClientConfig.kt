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

    const val LAUNCH_REPOSITORY: Int = 1000
    const val GRAPH_API_CLIENT: Int = 1001
}
