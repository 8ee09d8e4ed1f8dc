package horizon.platform.service.users

import shared.ApplicationHolder
import shared.DeviceConfig
import shared.LambdaBase
import app.broadcast.LazyDelegate
import app.broadcast.LazyFactory
import shared.LazyModes
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn

@InjectorModule
object UsersModule {
    const val TAG = "UsersModule"

    /**
     * Each implementation gets its application from ApplicationHolder rather than by injection, so
     * ApplicationHolder must hold the application before any of these lambdas runs.
     */
    private val getAccessTokenDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { GetAccessTokenImpl(ApplicationHolder.getApplication()) }
    private val getLinkedAccountsDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { GetLinkedAccountsImpl(ApplicationHolder.getApplication()) }
    private val getLoggedInUserDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { GetLoggedInUserImpl(ApplicationHolder.getApplication()) }
    private val getUserCapabilitiesDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { GetUserCapabilitiesImpl(ApplicationHolder.getApplication()) }
    private val launchAvacamSettingsDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { LaunchAvacamSettingsImpl(ApplicationHolder.getApplication()) }
    private val launchBlockFlowDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { LaunchBlockFlowImpl(ApplicationHolder.getApplication()) }
    private val launchFriendRequestFlowDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { LaunchFriendRequestFlowImpl(ApplicationHolder.getApplication()) }
    private val launchUnblockFlowDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { LaunchUnblockFlowImpl(ApplicationHolder.getApplication()) }
    private val sendAuthUrlDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { SendAuthUrlImpl(ApplicationHolder.getApplication()) }


    // Device configs fetcher
    private val deviceConfigFetcherDelegate = LazyFactory.create(LazyModes.MODULE_SCOPE) { LambdaBase.getDeviceConfig() }
    /**
     * Custom getter with no backing field, so every read calls LazyDelegate.getDeviceConfig again;
     * only the delegate is stored.
     */
    private val deviceConfigFetcher: DeviceConfig
        get() = LazyDelegate.getDeviceConfig(deviceConfigFetcherDelegate)


    /**
     * Each provider reads the one delegate held by this singleton object and never builds an
     * implementation itself.
     */
    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetAccessToken(): GetAccessToken {
        return getAccessTokenDelegate.value
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetLinkedAccounts(): GetLinkedAccounts {
        return getLinkedAccountsDelegate.value
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetLoggedInUser(): GetLoggedInUser {
        return getLoggedInUserDelegate.value
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideGetUserCapabilities(): GetUserCapabilities {
        return getUserCapabilitiesDelegate.value
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideLaunchAvacamSettings(): LaunchAvacamSettings {
        return launchAvacamSettingsDelegate.value
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideLaunchBlockFlow(): LaunchBlockFlow {
        return launchBlockFlowDelegate.value
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideLaunchFriendRequestFlow(): LaunchFriendRequestFlow {
        return launchFriendRequestFlowDelegate.value
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideLaunchUnblockFlow(): LaunchUnblockFlow {
        return launchUnblockFlowDelegate.value
    }

    @ScopedOn
    @ProviderMethod
    @JvmStatic
    fun provideSendAuthUrl(): SendAuthUrl {
        return sendAuthUrlDelegate.value
    }



    /**
     * The Boolean? result lets null appear as a third state besides true and false. apiEnabled()
     * takes no argument, so nothing here separates this API's flag from the other flags that call
     * it.
     */
    @GetBlockedUsersAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getBlockedUsersAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @GetLinkedAccountsAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getLinkedAccountsAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @GetLoggedInUserAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getLoggedInUserAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @GetLoggedInUserFriendsAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getLoggedInUserFriendsAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @GetLoggedInUserManagedInfoAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getLoggedInUserManagedInfoAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @GetOrgScopedIdAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getOrgScopedIdAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @GetSdkAccountsAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getSdkAccountsAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @GetUserCapabilitiesAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getUserCapabilitiesAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @GetUserProofAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getUserProofAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @LaunchAvacamSettingsAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun launchAvacamSettingsAPIEnabled(): Boolean? {
        // Unlike most flags, this one reads a device config key of the form namespace:name through
        // deviceConfigFetcher, and the result may be null.
        return DeviceConfig.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:horizon_platform_sdk_avacam_settings")
    }

    @LaunchBlockFlowAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun launchBlockFlowAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @LaunchFriendRequestFlowAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun launchFriendRequestFlowAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @LaunchUnblockFlowAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun launchUnblockFlowAPIEnabled(): Boolean? {
        return LazyDelegate.apiEnabled()
    }

    @SendAuthUrlAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun sendAuthUrlAPIEnabled(): Boolean? {
        // Device config key, read on every call; nothing here caches it.
        return DeviceConfig.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:enable_notify_auth_url")
    }


    @UsersDevelopmentModeEnabled
    @JvmStatic
    @ProviderMethod
    fun UsersDevelopmentModeEnabled(): Boolean? {
        // Device config key, read on every call like the other config-backed flags.
        return DeviceConfig.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:psdk_evo_dev_enabled")
    }

    @UsersProviderEnabled
    @JvmStatic
    @ProviderMethod
    fun providerEnabled(): Boolean? {
        // Read through deviceConfigFetcher on each call; a null result is passed straight to the
        // caller.
        return DeviceConfig.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:users_provider_enabled")
    }
}
