/*
 * Provides the application service's injection bindings: feature flags read from device config,
 * and the implementations behind each service interface. Every implementation is built inside a
 * LazyFactory lambda that calls ApplicationHolder.getApplication() when the lambda runs, not when
 * this object loads. The provider methods read a delegate's value, cast it to the concrete Impl
 * type and hand it out as the interface. Each flag provider passes a key to
 * DeviceConfigFetcher.getBoolean and returns the nullable result unchanged, so consumers must
 * handle null as well as true and false.
 */
package horizon.platform.service.application

import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.LazyFactory
import app.broadcast.DeviceConfigFetcher
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule
object ApplicationModule {
    const val TAG = "ApplicationModule"
    /**
     * Each service delegate pairs one Impl class with the process Application; when the lambda
     * runs is left to LazyFactory with LAZY_INIT.
     */
    private val cancelAppDownloadDelegate =
        LazyFactory.create(ActionType.LAZY_INIT) { CancelAppDownloadImpl(ApplicationHolder.getApplication()) }
    private val checkAppDownloadProgressDelegate =
        LazyFactory.create(ActionType.LAZY_INIT) { CheckAppDownloadProgressImpl(ApplicationHolder.getApplication()) }
    /**
     * Single config source for all seven flag providers: the five API flags reach it through the
     * getter below, the last two read this delegate's value directly.
     */
    private val deviceConfigFetcherDelegate =
        LazyFactory.create(ActionType.LAZY_INIT) { DeviceConfigFetcher.defaultValue() }
    private val getInstalledApplicationsDelegate =
        LazyFactory.create(ActionType.LAZY_INIT) { GetInstalledApplicationsImpl(ApplicationHolder.getApplication()) }
    private val getVersionDelegate =
        LazyFactory.create(ActionType.LAZY_INIT) { GetVersionImpl(ApplicationHolder.getApplication()) }
    private val installAppUpdateAndRelaunchDelegate =
        LazyFactory.create(ActionType.LAZY_INIT) { InstallAppUpdateAndRelaunchImpl(ApplicationHolder.getApplication()) }
    private val launchOtherAppDelegate =
        LazyFactory.create(ActionType.LAZY_INIT) { LaunchOtherAppImpl(ApplicationHolder.getApplication()) }
    /**
     * Unlike the delegates, this uses Kotlin's lazy, which is synchronized by default, so
     * concurrent first calls still build one DownloadRepositoryImpl, and it needs no Application.
     */
    private val downloadRepository: DownloadRepository by lazy { DownloadRepositoryImpl() }
    private val startAppDownloadDelegate =
        LazyFactory.create(ActionType.LAZY_INIT) { StartAppDownloadImpl(ApplicationHolder.getApplication()) }

    /**
     * The getter re-reads the delegate's value on every access instead of copying it into a field.
     */
    private val deviceConfigFetcher: DeviceConfigFetcher
        get() = deviceConfigFetcherDelegate.value

    private val getInstalledApplications: GetInstalledApplicationsImpl
        get() = (getInstalledApplicationsDelegate.value as GetInstalledApplicationsImpl)

    private val getVersion: GetVersionImpl
        get() = (getVersionDelegate.value as GetVersionImpl)

    private val checkAppDownloadProgress: CheckAppDownloadProgressImpl
        get() = (checkAppDownloadProgressDelegate.value as CheckAppDownloadProgressImpl)

    private val startAppDownload: StartAppDownloadImpl
        get() = (startAppDownloadDelegate.value as StartAppDownloadImpl)

    private val cancelAppDownload: CancelAppDownloadImpl
        get() = (cancelAppDownloadDelegate.value as CancelAppDownloadImpl)

    private val installAppUpdateAndRelaunch: InstallAppUpdateAndRelaunchImpl
        get() = (installAppUpdateAndRelaunchDelegate.value as InstallAppUpdateAndRelaunchImpl)

    private val launchOtherApp: LaunchOtherAppImpl
        get() = (launchOtherAppDelegate.value as LaunchOtherAppImpl)

    /**
     * All five API-enabled flags return the same application_api_enabled value, so they cannot
     * differ from one another here.
     */
    @GetInstalledApplicationsAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun getInstalledApplicationsAPIEnabled(): Boolean? {
        // A Boolean? result is passed through unchanged; a missing or unreadable key surfaces as
        // whatever getBoolean returns, possibly null.
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:application_api_enabled")
    }

    @InstallAppUpdateAndRelaunchAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun installAppUpdateAndRelaunchAPIEnabled(): Boolean? {
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:application_api_enabled")
    }

    @CheckAppDownloadProgressAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun checkAppDownloadProgressAPIEnabled(): Boolean? {
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:application_api_enabled")
    }

    @StartAppDownloadAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun startAppDownloadAPIEnabled(): Boolean? {
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:application_api_enabled")
    }

    @CancelAppDownloadAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun cancelAppDownloadAPIEnabled(): Boolean? {
        // Turning off application_api_enabled affects all five API flags at once; none of them can
        // be switched separately.
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:application_api_enabled")
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetVersion(): GetVersion {
        // The as-cast throws ClassCastException if the delegate yields another type; on success
        // the concrete GetVersionImpl is returned as the GetVersion interface.
        return (getVersionDelegate.value as GetVersionImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetInstalledApplications(): GetInstalledApplications {
        return (getInstalledApplicationsDelegate.value as GetInstalledApplicationsImpl)
    }

    /**
     * One repository for the process: start, cancel, check and install all read the progress it
     * keeps.
     */
    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideDownloadRepository(): DownloadRepository {
        return downloadRepository
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideCheckAppDownloadProgress(): CheckAppDownloadProgress {
        return (checkAppDownloadProgressDelegate.value as CheckAppDownloadProgressImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideStartAppDownload(): StartAppDownload {
        // Start, check, cancel and install each get their own Impl delegate, while the progress
        // they share lives in the repository provided above.
        return (startAppDownloadDelegate.value as StartAppDownloadImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideCancelAppDownload(): CancelAppDownload {
        return (cancelAppDownloadDelegate.value as CancelAppDownloadImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideInstallAppUpdateAndRelaunch(): InstallAppUpdateAndRelaunch {
        return (installAppUpdateAndRelaunchDelegate.value as InstallAppUpdateAndRelaunchImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideLaunchOtherApp(): LaunchOtherApp {
        // LaunchOtherApp is the only service here that has no API-enabled flag provider in this
        // module.
        return (launchOtherAppDelegate.value as LaunchOtherAppImpl)
    }

    @ApplicationProviderEnabled
    @ProviderMethod
    @JvmStatic
    fun providerEnabled(): Boolean? {
        // Uses a separate key from the API flags, so the provider can be enabled while every API
        // flag reads false or null, or the other way round.
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcherDelegate.value, "horizon_platform_sdk:application_provider_enabled")
    }

    @ProviderMethod
    @ApplicationDevelopmentModeEnabled
    @JvmStatic
    fun ApplicationDevelopmentModeEnabled(): Boolean? {
        // Development mode is read from its own key, independent of both the provider switch and
        // the API switch.
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcherDelegate.value, "horizon_platform_sdk:psdk_evo_dev_enabled")
    }
}
