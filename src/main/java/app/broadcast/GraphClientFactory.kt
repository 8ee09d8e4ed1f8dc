package app.broadcast

import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
import horizon.platform.service.application.ApplicationModule
import horizon.platform.service.application.ApplicationQplLoggerImpl
import horizon.platform.service.deviceapplicationintegrity.DeviceApplicationIntegrityModule
import horizon.platform.service.deviceapplicationintegrity.DeviceApplicationIntegrityQplLoggerImpl
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleModule
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleQplLoggerImpl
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
            GraphClientConfig.LAUNCH_REPOSITORY -> single(id) { LaunchDispatcher() }
            GraphClientConfig.GRAPH_API_CLIENT -> single(id) { GraphApiClient.createDefault() }
            GraphClientConfig.APPLICATION_QPL_LOGGER -> single(id) { ApplicationQplLoggerImpl() }
            GraphClientConfig.CANCEL_APP_DOWNLOAD -> ApplicationModule.provideCancelAppDownload()
            GraphClientConfig.CHECK_APP_DOWNLOAD_PROGRESS -> ApplicationModule.provideCheckAppDownloadProgress()
            GraphClientConfig.GET_INSTALLED_APPLICATIONS -> ApplicationModule.provideGetInstalledApplications()
            GraphClientConfig.GET_VERSION -> ApplicationModule.provideGetVersion()
            GraphClientConfig.INSTALL_APP_UPDATE_AND_RELAUNCH -> ApplicationModule.provideInstallAppUpdateAndRelaunch()
            GraphClientConfig.LAUNCH_OTHER_APP -> ApplicationModule.provideLaunchOtherApp()
            GraphClientConfig.START_APP_DOWNLOAD -> ApplicationModule.provideStartAppDownload()
            GraphClientConfig.APPLICATION_DEVELOPMENT_MODE_ENABLED -> ApplicationModule.ApplicationDevelopmentModeEnabled()
            GraphClientConfig.APPLICATION_PROVIDER_ENABLED -> ApplicationModule.providerEnabled()
            GraphClientConfig.CANCEL_APP_DOWNLOAD_API_ENABLED -> ApplicationModule.cancelAppDownloadAPIEnabled()
            GraphClientConfig.CHECK_APP_DOWNLOAD_PROGRESS_API_ENABLED -> ApplicationModule.checkAppDownloadProgressAPIEnabled()
            GraphClientConfig.GET_INSTALLED_APPLICATIONS_API_ENABLED -> ApplicationModule.getInstalledApplicationsAPIEnabled()
            GraphClientConfig.INSTALL_APP_UPDATE_AND_RELAUNCH_API_ENABLED -> ApplicationModule.installAppUpdateAndRelaunchAPIEnabled()
            GraphClientConfig.START_APP_DOWNLOAD_API_ENABLED -> ApplicationModule.startAppDownloadAPIEnabled()
            GraphClientConfig.DOWNLOAD_REPOSITORY -> ApplicationModule.provideDownloadRepository()
            GraphClientConfig.DEVICE_APPLICATION_INTEGRITY_QPL_LOGGER -> single(id) { DeviceApplicationIntegrityQplLoggerImpl() }
            GraphClientConfig.GET_ATTESTATION_TOKEN -> DeviceApplicationIntegrityModule.provideGetAttestationToken()
            GraphClientConfig.GET_INTEGRITY_TOKEN -> DeviceApplicationIntegrityModule.provideGetIntegrityToken()
            GraphClientConfig.DEVICE_APPLICATION_INTEGRITY_PROVIDER_ENABLED -> DeviceApplicationIntegrityModule.providerEnabled()
            else -> throw IllegalArgumentException("No binding for id $id")
        }
}
