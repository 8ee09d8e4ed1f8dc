/*
 * Builds the users service's dependency graph. Nine provide methods each return the value of a
 * private delegate whose lambda constructs an implementation around the application taken from
 * ApplicationHolder. Flag providers report whether parts of the users API are switched on. Each
 * flag reads a boolean through DeviceConfigFetcher.getBoolean, using a fetcher fetched again from
 * its delegate on every read. Most flags share the users_api_enabled key through apiEnabled, while
 * avacam settings, auth URL sending, development mode and the provider switch each read their own
 * key.
 */
package horizon.platform.service.users

import app.broadcast.ApplicationHolder
import app.broadcast.ActionType
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LazyFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn

@InjectorModule
object UsersModule {
    const val TAG = "UsersModule"

    /**
     * Each delegate below wraps one implementation constructor. Construction and the
     * ApplicationHolder.getApplication() lookup sit inside the lambda, so neither runs during
     * object initialization unless the delegate itself invokes the lambda then. Replacing an
     * implementation means changing only its lambda here.
     */
    private val getAccessTokenDelegate = LazyFactory.create(ActionType.LAZY_INIT) { GetAccessTokenImpl(ApplicationHolder.getApplication()) }
    private val getLinkedAccountsDelegate = LazyFactory.create(ActionType.LAZY_INIT) { GetLinkedAccountsImpl(ApplicationHolder.getApplication()) }
    private val getLoggedInUserDelegate = LazyFactory.create(ActionType.LAZY_INIT) { GetLoggedInUserImpl(ApplicationHolder.getApplication()) }
    private val getUserCapabilitiesDelegate = LazyFactory.create(ActionType.LAZY_INIT) { GetUserCapabilitiesImpl(ApplicationHolder.getApplication()) }
    private val launchAvacamSettingsDelegate = LazyFactory.create(ActionType.LAZY_INIT) { LaunchAvacamSettingsImpl(ApplicationHolder.getApplication()) }
    private val launchBlockFlowDelegate = LazyFactory.create(ActionType.LAZY_INIT) { LaunchBlockFlowImpl(ApplicationHolder.getApplication()) }
    private val launchFriendRequestFlowDelegate = LazyFactory.create(ActionType.LAZY_INIT) { LaunchFriendRequestFlowImpl(ApplicationHolder.getApplication()) }
    private val launchUnblockFlowDelegate = LazyFactory.create(ActionType.LAZY_INIT) { LaunchUnblockFlowImpl(ApplicationHolder.getApplication()) }
    private val sendAuthUrlDelegate = LazyFactory.create(ActionType.LAZY_INIT) { SendAuthUrlImpl(ApplicationHolder.getApplication()) }


    // Device configs fetcher
    private val deviceConfigFetcherDelegate = LazyFactory.create(ActionType.LAZY_INIT) { DeviceConfigFetcher.defaultValue() }
    /**
     * Custom getter with no backing field, so every read goes through the delegate again; only the
     * delegate is stored.
     */
    private val deviceConfigFetcher: DeviceConfigFetcher
        get() = deviceConfigFetcherDelegate.value

    /** The value the users API flags share: device config horizon_platform_sdk:users_api_enabled. */
    private fun apiEnabled(): Boolean? =
        DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:users_api_enabled")


    /**
     * Returns whatever the delegate's value yields. Whether callers share one GetAccessTokenImpl
     * therefore rests on the delegate and the ScopedOn scope, not on this method, and the other
     * provide methods follow the same pattern.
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
     * This flag and eleven others return apiEnabled(), so setting users_api_enabled off disables
     * all twelve at once. To control one of them separately, it needs its own key, as the avacam
     * and auth URL flags below have.
     */
    @GetBlockedUsersAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getBlockedUsersAPIEnabled(): Boolean? {
        // A null from getBoolean, for a key with no value, is passed through unchanged, so each
        // injection site must decide what an unset flag means.
        return apiEnabled()
    }

    @GetLinkedAccountsAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getLinkedAccountsAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @GetLoggedInUserAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getLoggedInUserAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @GetLoggedInUserFriendsAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getLoggedInUserFriendsAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @GetLoggedInUserManagedInfoAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getLoggedInUserManagedInfoAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @GetOrgScopedIdAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getOrgScopedIdAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @GetSdkAccountsAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getSdkAccountsAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @GetUserCapabilitiesAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getUserCapabilitiesAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @GetUserProofAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun getUserProofAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @LaunchAvacamSettingsAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun launchAvacamSettingsAPIEnabled(): Boolean? {
        // Reads a separate avacam settings key, so this flag can be on while users_api_enabled is
        // off, and the reverse.
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:horizon_platform_sdk_avacam_settings")
    }

    @LaunchBlockFlowAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun launchBlockFlowAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @LaunchFriendRequestFlowAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun launchFriendRequestFlowAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @LaunchUnblockFlowAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun launchUnblockFlowAPIEnabled(): Boolean? {
        return apiEnabled()
    }

    @SendAuthUrlAPIEnabled
    @JvmStatic
    @ProviderMethod
    fun sendAuthUrlAPIEnabled(): Boolean? {
        // Uses its own enable_notify_auth_url key. provideSendAuthUrl never consults this flag, so
        // any gating on it happens where the flag is injected.
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:enable_notify_auth_url")
    }


    @UsersDevelopmentModeEnabled
    @JvmStatic
    @ProviderMethod
    fun UsersDevelopmentModeEnabled(): Boolean? {
        // Development mode has its own psdk_evo_dev_enabled key and does not depend on
        // users_api_enabled.
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:psdk_evo_dev_enabled")
    }

    @UsersProviderEnabled
    @JvmStatic
    @ProviderMethod
    fun providerEnabled(): Boolean? {
        // None of the provide methods above read this flag; it only exposes the
        // users_provider_enabled value to whatever injects it.
        return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:users_provider_enabled")
    }
}
