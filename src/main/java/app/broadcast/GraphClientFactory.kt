package app.broadcast

import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleModule
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleQplLoggerImpl
import horizon.platform.service.assetfile.AssetFileModule
import horizon.platform.service.assetfile.AssetFileQplLoggerImpl
import horizon.platform.service.languagepack.LanguagePackModule
import horizon.platform.service.languagepack.LanguagePackQplLoggerImpl
import horizon.platform.service.provider.binding.BaseProviderQplLoggerImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * The registry through which providers get their components, keyed by GraphClientConfig ids.
 * Components come from their area's module, which holds the single instance; the loggers and the
 * launch repository are created once here.
 */
object GraphClientFactory {
    private val singletons = ConcurrentHashMap<Int, Any>()

    private fun single(id: Int, create: () -> Any): Any = singletons.computeIfAbsent(id) { create() }

    @JvmStatic
    fun get(id: Int): Any? =
        when (id) {
            GraphClientConfig.BASE_PROVIDER_QPL_LOGGER -> single(id) { BaseProviderQplLoggerImpl() }
            GraphClientConfig.ACHIEVEMENTS_QPL_LOGGER -> single(id) { AchievementsQplLoggerImpl() }
            GraphClientConfig.ACHIEVEMENT_UNLOCKER -> AchievementsModule.provideAchievementUnlocker()
            GraphClientConfig.ACHIEVEMENTS_ENABLED -> AchievementsModule.providerEnabled()
            GraphClientConfig.APPLICATION_LIFECYCLE_QPL_LOGGER ->
                single(id) { ApplicationLifecycleQplLoggerImpl() }
            GraphClientConfig.GET_LAUNCH_DETAILS -> ApplicationLifecycleModule.provideGetLaunchDetails()
            GraphClientConfig.LAUNCH_INTENT_CHANGED -> ApplicationLifecycleModule.provideLaunchIntentChanged()
            GraphClientConfig.LOG_DEEPLINK_RESULT -> ApplicationLifecycleModule.provideLogDeeplinkResult()
            GraphClientConfig.APPLICATION_LIFECYCLE_PROVIDER_ENABLED -> ApplicationLifecycleModule.providerEnabled()
            GraphClientConfig.ASSET_FILE_QPL_LOGGER -> single(id) { AssetFileQplLoggerImpl() }
            GraphClientConfig.ASSET_STATUS -> AssetFileModule.provideAssetStatus()
            GraphClientConfig.DELETE -> AssetFileModule.provideDelete()
            GraphClientConfig.DELETE_BY_ID -> AssetFileModule.provideDeleteById()
            GraphClientConfig.DELETE_BY_NAME -> AssetFileModule.provideDeleteByName()
            GraphClientConfig.DOWNLOAD -> AssetFileModule.provideDownload()
            GraphClientConfig.DOWNLOAD_BY_ID -> AssetFileModule.provideDownloadById()
            GraphClientConfig.DOWNLOAD_BY_ID_LIST -> AssetFileModule.provideDownloadByIdList()
            GraphClientConfig.DOWNLOAD_BY_NAME -> AssetFileModule.provideDownloadByName()
            GraphClientConfig.DOWNLOAD_BY_NAME_LIST -> AssetFileModule.provideDownloadByNameList()
            GraphClientConfig.DOWNLOAD_CANCEL -> AssetFileModule.provideDownloadCancel()
            GraphClientConfig.DOWNLOAD_CANCEL_BY_ID -> AssetFileModule.provideDownloadCancelById()
            GraphClientConfig.DOWNLOAD_CANCEL_BY_NAME -> AssetFileModule.provideDownloadCancelByName()
            GraphClientConfig.DOWNLOAD_UPDATE -> AssetFileModule.provideDownloadUpdate()
            GraphClientConfig.GET_LIST -> AssetFileModule.provideGetList()
            GraphClientConfig.STATUS_BY_ID -> AssetFileModule.provideStatusById()
            GraphClientConfig.STATUS_BY_NAME -> AssetFileModule.provideStatusByName()
            GraphClientConfig.ASSET_FILE_PROVIDER_ENABLED -> AssetFileModule.providerEnabled()
            GraphClientConfig.DOWNLOAD_REGISTRAR, GraphClientConfig.DOWNLOAD_STARTED_REGISTRAR ->
                AssetFileModule.provideDownloadRegistrar()
            GraphClientConfig.SESSION_MANAGER -> AssetFileModule.provideSessionManager()
            GraphClientConfig.APP_MANAGER_CLIENT_WRAPPER -> AssetFileModule.provideAppManagerClientWrapper()
            GraphClientConfig.LANGUAGE_PACK_QPL_LOGGER -> single(id) { LanguagePackQplLoggerImpl() }
            GraphClientConfig.LANGUAGE_PACK_GET_CURRENT -> LanguagePackModule.provideGetCurrent()
            GraphClientConfig.LANGUAGE_PACK_SET_CURRENT -> LanguagePackModule.provideSetCurrent()
            GraphClientConfig.LANGUAGE_PACK_PROVIDER_ENABLED -> LanguagePackModule.providerEnabled()
            GraphClientConfig.LAUNCH_REPOSITORY -> single(id) { LaunchDispatcher() }
            GraphClientConfig.GRAPH_API_CLIENT -> single(id) { GraphApiClient.createDefault() }
            else -> throw IllegalArgumentException("No binding for id $id")
        }
}
