package app.broadcast

import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleModule
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleQplLoggerImpl
import horizon.platform.service.provider.binding.BaseProviderQplLoggerImpl
import horizon.platform.service.users.LaunchReportFlowImpl
import horizon.platform.service.users.UsersModule
import horizon.platform.service.users.UsersQplLoggerImpl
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
            // Users: a flag the device config does not set reads as off.
            GraphClientConfig.USERS_QPL_LOGGER -> single(id) { UsersQplLoggerImpl() }
            GraphClientConfig.USERS_GET_ACCESS_TOKEN -> UsersModule.provideGetAccessToken()
            GraphClientConfig.USERS_GET_LINKED_ACCOUNTS -> UsersModule.provideGetLinkedAccounts()
            GraphClientConfig.USERS_GET_LOGGED_IN_USER -> UsersModule.provideGetLoggedInUser()
            GraphClientConfig.USERS_GET_USER_CAPABILITIES -> UsersModule.provideGetUserCapabilities()
            GraphClientConfig.USERS_LAUNCH_AVACAM_SETTINGS -> UsersModule.provideLaunchAvacamSettings()
            GraphClientConfig.USERS_LAUNCH_BLOCK_FLOW -> UsersModule.provideLaunchBlockFlow()
            GraphClientConfig.USERS_LAUNCH_FRIEND_REQUEST_FLOW -> UsersModule.provideLaunchFriendRequestFlow()
            GraphClientConfig.USERS_LAUNCH_UNBLOCK_FLOW -> UsersModule.provideLaunchUnblockFlow()
            GraphClientConfig.USERS_SEND_AUTH_URL -> UsersModule.provideSendAuthUrl()
            GraphClientConfig.IS_GET_BLOCKED_USERS_API_ENABLED -> UsersModule.getBlockedUsersAPIEnabled() ?: false
            GraphClientConfig.IS_GET_LINKED_ACCOUNTS_API_ENABLED -> UsersModule.getLinkedAccountsAPIEnabled() ?: false
            GraphClientConfig.IS_GET_LOGGED_IN_USER_API_ENABLED -> UsersModule.getLoggedInUserAPIEnabled() ?: false
            GraphClientConfig.IS_GET_LOGGED_IN_USER_FRIENDS_API_ENABLED ->
                UsersModule.getLoggedInUserFriendsAPIEnabled() ?: false
            GraphClientConfig.IS_GET_LOGGED_IN_USER_MANAGED_INFO_API_ENABLED ->
                UsersModule.getLoggedInUserManagedInfoAPIEnabled() ?: false
            GraphClientConfig.IS_GET_ORG_SCOPED_ID_API_ENABLED -> UsersModule.getOrgScopedIdAPIEnabled() ?: false
            GraphClientConfig.IS_GET_SDK_ACCOUNTS_API_ENABLED -> UsersModule.getSdkAccountsAPIEnabled() ?: false
            GraphClientConfig.IS_GET_USER_CAPABILITIES_API_ENABLED -> UsersModule.getUserCapabilitiesAPIEnabled() ?: false
            GraphClientConfig.IS_GET_USER_PROOF_API_ENABLED -> UsersModule.getUserProofAPIEnabled() ?: false
            GraphClientConfig.IS_LAUNCH_AVACAM_SETTINGS_API_ENABLED -> UsersModule.launchAvacamSettingsAPIEnabled() ?: false
            GraphClientConfig.IS_LAUNCH_BLOCK_FLOW_API_ENABLED -> UsersModule.launchBlockFlowAPIEnabled() ?: false
            GraphClientConfig.IS_LAUNCH_FRIEND_REQUEST_FLOW_API_ENABLED ->
                UsersModule.launchFriendRequestFlowAPIEnabled() ?: false
            GraphClientConfig.IS_LAUNCH_UNBLOCK_FLOW_API_ENABLED -> UsersModule.launchUnblockFlowAPIEnabled() ?: false
            GraphClientConfig.IS_SEND_AUTH_URL_API_ENABLED -> UsersModule.sendAuthUrlAPIEnabled() ?: false
            GraphClientConfig.IS_USERS_DEVELOPMENT_MODE_ENABLED -> UsersModule.UsersDevelopmentModeEnabled() ?: false
            GraphClientConfig.IS_USERS_PROVIDER_ENABLED -> UsersModule.providerEnabled() ?: false
            GraphClientConfig.USERS_LAUNCH_REPORT_FLOW ->
                single(id) { LaunchReportFlowImpl(ApplicationHolder.getApplication()) }
            else -> throw IllegalArgumentException("No binding for id $id")
        }
}
