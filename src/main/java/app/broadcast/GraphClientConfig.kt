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

    // Asset file and language pack.
    const val ASSET_FILE_QPL_LOGGER: Int = 6
    const val LANGUAGE_PACK_QPL_LOGGER: Int = 14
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

    const val LAUNCH_REPOSITORY: Int = 1000
    const val GRAPH_API_CLIENT: Int = 1001
}
