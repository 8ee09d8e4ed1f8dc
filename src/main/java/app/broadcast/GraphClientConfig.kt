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

    // Application and device application integrity.
    const val APPLICATION_QPL_LOGGER: Int = 4
    const val DEVICE_APPLICATION_INTEGRITY_QPL_LOGGER: Int = 9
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
    const val GET_ATTESTATION_TOKEN: Int = 82
    const val GET_INTEGRITY_TOKEN: Int = 83
    const val DEVICE_APPLICATION_INTEGRITY_PROVIDER_ENABLED: Int = 84

    /** The wall clock the application provider stamps download results with. */
    @JvmStatic
    fun clock(): Lazy<Clock> = lazyOf(SystemClock2.DEFAULT)

    const val LAUNCH_REPOSITORY: Int = 1000
    const val GRAPH_API_CLIENT: Int = 1001
}
