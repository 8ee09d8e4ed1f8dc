package horizon.platform.service.application

import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.LazyDelegate
import app.broadcast.LazyFactory
import app.broadcast.LambdaBase
import app.broadcast.DeviceConfigFetcher
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

/**
 * Each component is built inside a LazyFactory lambda and handed out through its delegate's
 * getValue().
 */
@InjectorModule
object ApplicationModule {
    const val TAG = "ApplicationModule"
    /**
     * The lambdas read ApplicationHolder.getApplication() only when invoked, not when this object
     * is initialised.
     */
    private val cancelAppDownloadDelegate =
        LazyFactory.create(ActionType.DELEGATE_MODE) { CancelAppDownloadImpl(ApplicationHolder.getApplication()) }
    private val checkAppDownloadProgressDelegate =
        LazyFactory.create(ActionType.DELEGATE_MODE) { CheckAppDownloadProgressImpl(ApplicationHolder.getApplication()) }
    private val deviceConfigFetcherDelegate =
        LazyFactory.create(ActionType.DELEGATE_MODE) { LambdaBase.createDeviceConfigFetcher() }
    private val getInstalledApplicationsDelegate =
        LazyFactory.create(ActionType.DELEGATE_MODE) { GetInstalledApplicationsImpl(ApplicationHolder.getApplication()) }
    private val getVersionDelegate =
        LazyFactory.create(ActionType.DELEGATE_MODE) { GetVersionImpl(ApplicationHolder.getApplication()) }
    private val installAppUpdateAndRelaunchDelegate =
        LazyFactory.create(ActionType.DELEGATE_MODE) { InstallAppUpdateAndRelaunchImpl(ApplicationHolder.getApplication()) }
    private val launchOtherAppDelegate =
        LazyFactory.create(ActionType.DELEGATE_MODE) { LaunchOtherAppImpl(ApplicationHolder.getApplication()) }
    private val startAppDownloadDelegate =
        LazyFactory.create(ActionType.DELEGATE_MODE) { StartAppDownloadImpl(ApplicationHolder.getApplication()) }

    /**
     * These getters hold no instance themselves; every access goes back to the delegate.
     */
    private val deviceConfigFetcher: DeviceConfigFetcher
        get() = LazyDelegate.configFetcherOf(deviceConfigFetcherDelegate)

    private val getInstalledApplications: GetInstalledApplicationsImpl
        get() = (getInstalledApplicationsDelegate.getValue() as GetInstalledApplicationsImpl)

    private val getVersion: GetVersionImpl
        get() = (getVersionDelegate.getValue() as GetVersionImpl)

    private val checkAppDownloadProgress: CheckAppDownloadProgressImpl
        get() = (checkAppDownloadProgressDelegate.getValue() as CheckAppDownloadProgressImpl)

    private val startAppDownload: StartAppDownloadImpl
        get() = (startAppDownloadDelegate.getValue() as StartAppDownloadImpl)

    private val cancelAppDownload: CancelAppDownloadImpl
        get() = (cancelAppDownloadDelegate.getValue() as CancelAppDownloadImpl)

    private val installAppUpdateAndRelaunch: InstallAppUpdateAndRelaunchImpl
        get() = (installAppUpdateAndRelaunchDelegate.getValue() as InstallAppUpdateAndRelaunchImpl)

    private val launchOtherApp: LaunchOtherAppImpl
        get() = (launchOtherAppDelegate.getValue() as LaunchOtherAppImpl)

    /**
     * All five API-enabled flags return the same LazyDelegate.apiEnabled() value, so they cannot
     * differ from one another here.
     */
    @GetInstalledApplicationsAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun getInstalledApplicationsAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @InstallAppUpdateAndRelaunchAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun installAppUpdateAndRelaunchAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @CheckAppDownloadProgressAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun checkAppDownloadProgressAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @StartAppDownloadAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun startAppDownloadAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @CancelAppDownloadAPIEnabled
    @ProviderMethod
    @JvmStatic
    fun cancelAppDownloadAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    /**
     * Each provider casts the delegate's value to the Impl type; a factory yielding another type
     * throws ClassCastException on injection.
     */
    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetVersion(): GetVersion {
        return (getVersionDelegate.getValue() as GetVersionImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetInstalledApplications(): GetInstalledApplications {
        return (getInstalledApplicationsDelegate.getValue() as GetInstalledApplicationsImpl)
    }

    /**
     * Unlike the other providers, this one has no delegate and constructs a new
     * DownloadRepositoryImpl on each call; any reuse comes from the scope.
     */
    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideDownloadRepository(): DownloadRepository {
        return DownloadRepositoryImpl()
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideCheckAppDownloadProgress(): CheckAppDownloadProgress {
        return (checkAppDownloadProgressDelegate.getValue() as CheckAppDownloadProgressImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideStartAppDownload(): StartAppDownload {
        return (startAppDownloadDelegate.getValue() as StartAppDownloadImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideCancelAppDownload(): CancelAppDownload {
        return (cancelAppDownloadDelegate.getValue() as CancelAppDownloadImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideInstallAppUpdateAndRelaunch(): InstallAppUpdateAndRelaunch {
        return (installAppUpdateAndRelaunchDelegate.getValue() as InstallAppUpdateAndRelaunchImpl)
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideLaunchOtherApp(): LaunchOtherApp {
        return (launchOtherAppDelegate.getValue() as LaunchOtherAppImpl)
    }

    @ApplicationProviderEnabled
    @ProviderMethod
    @JvmStatic
    fun providerEnabled(): Boolean? {
        // A null from getBoolean is returned as is, so injectors of this flag must handle null.
        return DeviceConfigFetcher.getBoolean(LazyDelegate.configFetcherOf(deviceConfigFetcherDelegate), "horizon_platform_sdk:application_provider_enabled")
    }

    @ProviderMethod
    @ApplicationDevelopmentModeEnabled
    @JvmStatic
    fun ApplicationDevelopmentModeEnabled(): Boolean? {
        return DeviceConfigFetcher.getBoolean(LazyDelegate.configFetcherOf(deviceConfigFetcherDelegate), "horizon_platform_sdk:psdk_evo_dev_enabled")
    }
}
