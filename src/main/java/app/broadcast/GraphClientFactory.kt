/*
 * Answers every component and feature-flag lookup by integer id through one static get, which maps
 * each GraphClientConfig constant to where its value comes from. Ids wrapped in single are built
 * once, on first request, and kept in a shared concurrent map under that id, so every later caller
 * gets the same instance. Ids that call a module's provide or flag method reach that module on
 * every call and are never stored here, so reuse of those objects is up to the module. The clock
 * id returns a fixed value, and an id with no branch ends in IllegalArgumentException.
 */
package app.broadcast

import horizon.platform.service.abusereport.AbuseReportModule
import horizon.platform.service.abusereport.AbuseReportQplLoggerImpl
import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
import horizon.platform.service.application.ApplicationModule
import horizon.platform.service.application.ApplicationQplLoggerImpl
import horizon.platform.service.deviceapplicationintegrity.DeviceApplicationIntegrityModule
import horizon.platform.service.deviceapplicationintegrity.DeviceApplicationIntegrityQplLoggerImpl
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleModule
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleQplLoggerImpl
import horizon.platform.service.avatar.AvatarModule
import horizon.platform.service.avatar.AvatarQplLoggerImpl
import horizon.platform.service.challenges.ChallengesModule
import horizon.platform.service.challenges.ChallengesQplLoggerImpl
import horizon.platform.service.leaderboards.LeaderboardsModule
import horizon.platform.service.leaderboards.LeaderboardsQplLoggerImpl
import horizon.platform.service.notifications.NotificationsModule
import horizon.platform.service.notifications.NotificationsQplLoggerImpl
import horizon.platform.service.pushnotification.PushNotificationModule
import horizon.platform.service.pushnotification.PushNotificationQplLoggerImpl
import horizon.platform.service.entitlements.EntitlementsModule
import horizon.platform.service.entitlements.EntitlementsQplLoggerImpl
import horizon.platform.service.iap.IapModule
import horizon.platform.service.iap.IapQplLoggerImpl
import horizon.platform.service.rateandreview.RateAndReviewModule
import horizon.platform.service.rateandreview.RateAndReviewQplLoggerImpl
import horizon.platform.service.inappanalytics.InAppAnalyticsModule
import horizon.platform.service.inappanalytics.InAppAnalyticsQplLoggerImpl
import horizon.platform.service.assetfile.AssetFileModule
import horizon.platform.service.assetfile.AssetFileQplLoggerImpl
import horizon.platform.service.languagepack.LanguagePackModule
import horizon.platform.service.languagepack.LanguagePackQplLoggerImpl
import horizon.platform.service.grouppresence.GroupPresenceModule
import horizon.platform.service.grouppresence.GroupPresenceQplLoggerImpl
import horizon.platform.service.voip.VoipModule
import horizon.platform.service.voip.VoipQplLoggerImpl
import horizon.platform.service.provider.binding.BaseProviderQplLoggerImpl
import horizon.platform.service.users.LaunchReportFlowImpl
import horizon.platform.service.users.UsersModule
import horizon.platform.service.users.UsersQplLoggerImpl
import horizon.platform.service.useragecategory.UserAgeCategoryModule
import horizon.platform.service.useragecategory.UserAgeCategoryQplLoggerImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * The registry through which providers get their components, keyed by GraphClientConfig ids.
 * Components come from their area's module, which holds the single instance; the loggers and the
 * launch repository are created once here.
 */
object GraphClientFactory {
    /**
     * Holds the objects built through single, one entry per id. It is concurrent so that lookups
     * from several threads neither corrupt the map nor store two instances for one id. The shown
     * code never removes an entry, so a cached object stays for as long as this object does.
     */
    private val singletons = ConcurrentHashMap<Int, Any>()

    /**
     * Returns the stored object for id and runs create only when nothing is stored yet.
     * computeIfAbsent runs create at most once per key, and other callers for that key wait for
     * it. If create throws, nothing is stored, the exception reaches the caller of get, and the
     * next request tries again. A create lambda must not itself reach single, because
     * ConcurrentHashMap forbids updating the map from inside computeIfAbsent.
     */
    private fun single(id: Int, create: () -> Any): Any = singletons.computeIfAbsent(id) { create() }

    /**
     * JvmStatic makes get a static method for Java callers, who can write
     * GraphClientFactory.get(id) without INSTANCE. The result is untyped, so each caller casts it
     * to the type the id stands for, and a wrong cast fails in the caller. For example, two calls
     * with ACHIEVEMENTS_QPL_LOGGER return one and the same AchievementsQplLoggerImpl, while two
     * calls with ACHIEVEMENT_UNLOCKER ask AchievementsModule twice.
     */
    @JvmStatic
    fun get(id: Int): Any? =
        when (id) {
            // The base provider logger is built here and cached under its own id. It is separate
            // from the per-area loggers below, each of which also gets its own entry and instance.
            GraphClientConfig.BASE_PROVIDER_QPL_LOGGER -> single(id) { BaseProviderQplLoggerImpl() }
            GraphClientConfig.ACHIEVEMENTS_QPL_LOGGER -> single(id) { AchievementsQplLoggerImpl() }
            // Module-backed entries are not cached here. Each get for this id calls
            // AchievementsModule again, and whether it hands back the same unlocker each time is
            // the module's choice.
            GraphClientConfig.ACHIEVEMENT_UNLOCKER -> AchievementsModule.provideAchievementUnlocker()
            // Flag ids return the module's value boxed as Any. Unlike the Users flags further
            // down, no default is applied, so callers receive exactly what providerEnabled gives.
            GraphClientConfig.ACHIEVEMENTS_ENABLED -> AchievementsModule.providerEnabled()
            // The lifecycle logger gets its own cache entry. The three handlers after it, for
            // launch details, launch intent changes and deeplink results, come from
            // ApplicationLifecycleModule on each call.
            GraphClientConfig.APPLICATION_LIFECYCLE_QPL_LOGGER ->
                single(id) { ApplicationLifecycleQplLoggerImpl() }
            GraphClientConfig.GET_LAUNCH_DETAILS -> ApplicationLifecycleModule.provideGetLaunchDetails()
            GraphClientConfig.LAUNCH_INTENT_CHANGED -> ApplicationLifecycleModule.provideLaunchIntentChanged()
            GraphClientConfig.LOG_DEEPLINK_RESULT -> ApplicationLifecycleModule.provideLogDeeplinkResult()
            GraphClientConfig.APPLICATION_LIFECYCLE_PROVIDER_ENABLED -> ApplicationLifecycleModule.providerEnabled()
            // The challenges and leaderboards branches are interleaved, and that is harmless: when
            // tests the branches top to bottom and takes the first match, so order would only
            // matter if two id constants held the same value.
            GraphClientConfig.CHALLENGES_QPL_LOGGER -> single(id) { ChallengesQplLoggerImpl() }
            GraphClientConfig.LEADERBOARDS_QPL_LOGGER -> single(id) { LeaderboardsQplLoggerImpl() }
            GraphClientConfig.CHALLENGES_PROVIDER_ENABLED -> ChallengesModule.providerEnabled()
            GraphClientConfig.LEADERBOARDS_PROVIDER_ENABLED -> LeaderboardsModule.providerEnabled()
            // Asset file handling is the largest group. Only its logger is cached; each delete,
            // download, cancel, status and list handler below is fetched from AssetFileModule
            // whenever its id is requested.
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
            // Both registrar ids share one branch and so one module call. Whenever AssetFileModule
            // reuses its registrar, callers of either id receive the same object.
            GraphClientConfig.DOWNLOAD_REGISTRAR, GraphClientConfig.DOWNLOAD_STARTED_REGISTRAR ->
                AssetFileModule.provideDownloadRegistrar()
            // The session manager and the app manager client wrapper are module objects too. They
            // are looked up afresh on every request rather than stored in singletons.
            GraphClientConfig.SESSION_MANAGER -> AssetFileModule.provideSessionManager()
            GraphClientConfig.APP_MANAGER_CLIENT_WRAPPER -> AssetFileModule.provideAppManagerClientWrapper()
            // Language pack has a cached logger, then get-current and set-current handlers and the
            // provider flag, all three taken from LanguagePackModule per request.
            GraphClientConfig.LANGUAGE_PACK_QPL_LOGGER -> single(id) { LanguagePackQplLoggerImpl() }
            GraphClientConfig.LANGUAGE_PACK_GET_CURRENT -> LanguagePackModule.provideGetCurrent()
            GraphClientConfig.LANGUAGE_PACK_SET_CURRENT -> LanguagePackModule.provideSetCurrent()
            GraphClientConfig.LANGUAGE_PACK_PROVIDER_ENABLED -> LanguagePackModule.providerEnabled()
            // Abuse reporting mixes both kinds. The logger and the report repository go through
            // single, while the launch, button and request handlers below come from
            // AbuseReportModule each time.
            GraphClientConfig.ABUSE_REPORT_QPL_LOGGER -> single(id) { AbuseReportQplLoggerImpl() }
            GraphClientConfig.LAUNCH_ADVANCED_REPORT_FLOW -> AbuseReportModule.provideLaunchAdvancedReportFlow()
            GraphClientConfig.REPORT_BUTTON_PRESSED -> AbuseReportModule.provideReportButtonPressed()
            GraphClientConfig.REPORT_REQUEST_HANDLED -> AbuseReportModule.provideReportRequestHandled()
            GraphClientConfig.ABUSE_REPORT_PROVIDER_ENABLED -> AbuseReportModule.providerEnabled()
            // Here a module call sits inside single, so AbuseReportModule is asked for the
            // repository only on the first request for this id. Every later request returns that
            // first answer without reaching the module again.
            GraphClientConfig.REPORT_REPOSITORY -> single(id) { AbuseReportModule.provideReportRepository() }
            GraphClientConfig.AVATAR_QPL_LOGGER -> single(id) { AvatarQplLoggerImpl() }
            GraphClientConfig.LAUNCH_AVATAR_EDITOR -> AvatarModule.provideLaunchAvatarEditor()
            GraphClientConfig.AVATAR_PROVIDER_ENABLED -> AvatarModule.providerEnabled()
            GraphClientConfig.USER_AGE_CATEGORY_QPL_LOGGER -> single(id) { UserAgeCategoryQplLoggerImpl() }
            GraphClientConfig.USER_AGE_CATEGORY_PROVIDER_ENABLED -> UserAgeCategoryModule.providerEnabled()
            // Group presence has a cached logger, then handlers for invitations, join and leave
            // intents and the panels and dialogs, each taken from GroupPresenceModule per request.
            GraphClientConfig.GROUP_PRESENCE_QPL_LOGGER -> single(id) { GroupPresenceQplLoggerImpl() }
            GraphClientConfig.INVITATIONS_SENT -> GroupPresenceModule.provideInvitationsSent()
            GraphClientConfig.JOIN_INTENT_RECEIVED -> GroupPresenceModule.provideJoinIntentReceived()
            GraphClientConfig.LAUNCH_INVITE_PANEL -> GroupPresenceModule.provideLaunchInvitePanel()
            GraphClientConfig.LAUNCH_MULTIPLAYER_ERROR_DIALOG -> GroupPresenceModule.provideLaunchMultiplayerErrorDialog()
            GraphClientConfig.LAUNCH_REJOIN_DIALOG -> GroupPresenceModule.provideLaunchRejoinDialog()
            GraphClientConfig.LAUNCH_ROSTER_PANEL -> GroupPresenceModule.provideLaunchRosterPanel()
            GraphClientConfig.LEAVE_INTENT_RECEIVED -> GroupPresenceModule.provideLeaveIntentReceived()
            // The logged-in user manager is supplied by GroupPresenceModule rather than
            // UsersModule, so it follows that module's reuse rules, not the Users ones.
            GraphClientConfig.LOGGED_IN_USER_MANAGER -> GroupPresenceModule.provideLoggedInUserManager()
            // The group presence flags from here on, including the development-mode one, pass
            // straight through without the false default that the Users flags get.
            GraphClientConfig.GROUP_PRESENCE_IS_GET_SENT_INVITES_API_ENABLED -> GroupPresenceModule.getSentInvitesAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_DEVELOPMENT_MODE_ENABLED -> GroupPresenceModule.GroupPresenceDevelopmentModeEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_PROVIDER_ENABLED -> GroupPresenceModule.providerEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_INVITATIONS_SENT_API_ENABLED -> GroupPresenceModule.invitationsSentAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_INVITE_PANEL_API_ENABLED -> GroupPresenceModule.launchInvitePanelAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_MULTIPLAYER_ERROR_DIALOG_API_ENABLED ->
                GroupPresenceModule.launchMultiplayerErrorDialogAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_REJOIN_DIALOG_API_ENABLED -> GroupPresenceModule.launchRejoinDialogAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_ROSTER_PANEL_API_ENABLED -> GroupPresenceModule.launchRosterPanelAPIEnabled()
            GraphClientConfig.GROUP_PRESENCE_IS_SEND_INVITES_API_ENABLED -> GroupPresenceModule.sendInvitesAPIEnabled()
            GraphClientConfig.PRESENCE_MANAGER -> GroupPresenceModule.providePresenceManagerHandler()
            GraphClientConfig.PRESENCE_SERVICE -> GroupPresenceModule.providePresenceServiceHandler()
            // Every VoIP id below maps one-to-one to a VoipModule provider and is resolved at call
            // time. The logger is the only VoIP object held in the cache.
            GraphClientConfig.VOIP_QPL_LOGGER -> single(id) { VoipQplLoggerImpl() }
            GraphClientConfig.VOIP_ACCEPT -> VoipModule.provideAccept()
            GraphClientConfig.VOIP_GET_IS_CONNECTION_USING_DTX -> VoipModule.provideGetIsConnectionUsingDtx()
            GraphClientConfig.VOIP_GET_LOCAL_BITRATE -> VoipModule.provideGetLocalBitrate()
            GraphClientConfig.VOIP_GET_MICROPHONE_AVAILABILITY -> VoipModule.provideGetMicrophoneAvailability()
            GraphClientConfig.VOIP_GET_OUTPUT_BUFFER_MAX_SIZE -> VoipModule.provideGetOutputBufferMaxSize()
            GraphClientConfig.VOIP_GET_PCM_SIZE -> VoipModule.provideGetPCMSize()
            GraphClientConfig.VOIP_GET_REMOTE_BITRATE -> VoipModule.provideGetRemoteBitrate()
            GraphClientConfig.VOIP_GET_SYNC_TIMESTAMP -> VoipModule.provideGetSyncTimestamp()
            GraphClientConfig.VOIP_GET_SYNC_TIMESTAMP_DIFFERENCE -> VoipModule.provideGetSyncTimestampDifference()
            GraphClientConfig.VOIP_GET_SYSTEM_VOIP_MICROPHONE_MUTED -> VoipModule.provideGetSystemVoipMicrophoneMuted()
            GraphClientConfig.VOIP_GET_SYSTEM_VOIP_STATUS -> VoipModule.provideGetSystemVoipStatus()
            GraphClientConfig.VOIP_MICROPHONE_AVAILABILITY_STATE_UPDATE -> VoipModule.provideMicrophoneAvailabilityStateUpdate()
            GraphClientConfig.VOIP_SET_MICROPHONE_MUTED -> VoipModule.provideSetMicrophoneMuted()
            GraphClientConfig.VOIP_SET_NEW_CONNECTION_OPTIONS -> VoipModule.provideSetNewConnectionOptions()
            GraphClientConfig.VOIP_SET_OUTPUT_SAMPLE_RATE -> VoipModule.provideSetOutputSampleRate()
            GraphClientConfig.VOIP_START -> VoipModule.provideStart()
            GraphClientConfig.VOIP_STOP -> VoipModule.provideStop()
            GraphClientConfig.VOIP_SYSTEM_VOIP_STATE -> VoipModule.provideSystemVoipState()
            GraphClientConfig.VOIP_PROVIDER_ENABLED -> VoipModule.providerEnabled()
            // The launch repository is a LaunchDispatcher built here rather than by a module. It
            // is cached, so every requester shares one dispatcher and whatever state it holds.
            GraphClientConfig.LAUNCH_REPOSITORY -> single(id) { LaunchDispatcher() }
            // The Graph API client is made once, through GraphApiClient.createDefault, on the
            // first request. Every later request for this id returns that client.
            GraphClientConfig.GRAPH_API_CLIENT -> single(id) { GraphApiClient.createDefault() }
            // Users: a flag the device config does not set reads as off.
            GraphClientConfig.USERS_QPL_LOGGER -> single(id) { UsersQplLoggerImpl() }
            // The Users handlers for tokens, linked accounts, the logged-in user, capabilities and
            // the launch flows come from UsersModule per request and are not cached.
            GraphClientConfig.USERS_GET_ACCESS_TOKEN -> UsersModule.provideGetAccessToken()
            GraphClientConfig.USERS_GET_LINKED_ACCOUNTS -> UsersModule.provideGetLinkedAccounts()
            GraphClientConfig.USERS_GET_LOGGED_IN_USER -> UsersModule.provideGetLoggedInUser()
            GraphClientConfig.USERS_GET_USER_CAPABILITIES -> UsersModule.provideGetUserCapabilities()
            GraphClientConfig.USERS_LAUNCH_AVACAM_SETTINGS -> UsersModule.provideLaunchAvacamSettings()
            GraphClientConfig.USERS_LAUNCH_BLOCK_FLOW -> UsersModule.provideLaunchBlockFlow()
            GraphClientConfig.USERS_LAUNCH_FRIEND_REQUEST_FLOW -> UsersModule.provideLaunchFriendRequestFlow()
            GraphClientConfig.USERS_LAUNCH_UNBLOCK_FLOW -> UsersModule.provideLaunchUnblockFlow()
            GraphClientConfig.USERS_SEND_AUTH_URL -> UsersModule.provideSendAuthUrl()
            // The elvis maps a null from UsersModule to false, so callers can unbox the result
            // without a null check. For example, a null from getBlockedUsersAPIEnabled reaches the
            // caller as false. The same holds for each flag down to IS_USERS_PROVIDER_ENABLED.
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
            // The report flow is cached, and ApplicationHolder is read only when the flow is first
            // built. Whatever application it returns then stays bound to the flow for every later
            // request, so the holder must hold the application before this id is first asked for.
            GraphClientConfig.USERS_LAUNCH_REPORT_FLOW ->
                single(id) { LaunchReportFlowImpl(ApplicationHolder.getApplication()) }
            GraphClientConfig.NOTIFICATIONS_QPL_LOGGER -> single(id) { NotificationsQplLoggerImpl() }
            GraphClientConfig.DEVICE_NOTIFICATION -> NotificationsModule.provideDeviceNotification()
            GraphClientConfig.DEVICE_NOTIFICATION_API_ENABLED -> NotificationsModule.deviceNotificationAPIEnabled()
            GraphClientConfig.NOTIFICATIONS_DEVELOPMENT_MODE_ENABLED -> NotificationsModule.NotificationsDevelopmentModeEnabled()
            GraphClientConfig.NOTIFICATIONS_PROVIDER_ENABLED -> NotificationsModule.providerEnabled()
            // Push notification has a cached logger, register and unregister handlers, and flags,
            // including the unregister API flag below, all taken from PushNotificationModule
            // unchanged.
            GraphClientConfig.PUSH_NOTIFICATION_QPL_LOGGER -> single(id) { PushNotificationQplLoggerImpl() }
            GraphClientConfig.PUSH_NOTIFICATION_REGISTER -> PushNotificationModule.provideRegister()
            GraphClientConfig.PUSH_NOTIFICATION_UNREGISTER -> PushNotificationModule.provideUnregister()
            GraphClientConfig.PUSH_NOTIFICATION_DEVELOPMENT_MODE_ENABLED -> PushNotificationModule.PushNotificationDevelopmentModeEnabled()
            GraphClientConfig.PUSH_NOTIFICATION_PROVIDER_ENABLED -> PushNotificationModule.providerEnabled()
            GraphClientConfig.UNREGISTER_API_ENABLED -> PushNotificationModule.unregisterAPIEnabled()
            // The OkHttp client is built here with defaults and cached. Every requester therefore
            // shares one client, and with it one connection pool and dispatcher.
            GraphClientConfig.OK_HTTP_CLIENT -> single(id) { HttpClient() }
            // The executor is cached, so calling initialize on it once sets the client and token
            // for every later requester of this id. Until then, each of its execute calls returns
            // a failure.
            GraphClientConfig.GRAPHQL_EXECUTOR -> single(id) { GraphQLExecutor() }
            // The token fetcher is built here and cached like the executor, so all callers share
            // one instance.
            GraphClientConfig.TOKEN_FETCHER -> single(id) { TokenFetcher() }
            GraphClientConfig.ENTITLEMENTS_QPL_LOGGER -> single(id) { EntitlementsQplLoggerImpl() }
            GraphClientConfig.ENTITLEMENTS_COMPONENT -> EntitlementsModule.provideGetIsViewerEntitled()
            GraphClientConfig.ENTITLEMENTS_PROVIDER_ENABLED -> EntitlementsModule.providerEnabled()
            GraphClientConfig.IAP_QPL_LOGGER -> single(id) { IapQplLoggerImpl() }
            GraphClientConfig.IAP_CHECKOUT_LAUNCHER -> IapModule.provideCheckoutLauncher()
            GraphClientConfig.IAP_GET_VIEWER_PURCHASES -> IapModule.providePurchaseFetcher()
            GraphClientConfig.ENABLE_IAP_PROVIDER -> IapModule.providerEnabled()
            GraphClientConfig.RATE_AND_REVIEW_QPL_LOGGER -> single(id) { RateAndReviewQplLoggerImpl() }
            GraphClientConfig.RATING_LAUNCHER -> RateAndReviewModule.provideRatingLauncher()
            GraphClientConfig.RATE_AND_REVIEW_PROVIDER_ENABLED -> RateAndReviewModule.providerEnabled()
            // In-app analytics has a cached logger, then segment, event-counter and event
            // handlers. Their ids carry an _ID suffix but resolve like any other, each fetched
            // from InAppAnalyticsModule per request.
            GraphClientConfig.IN_APP_ANALYTICS_QPL_LOGGER -> single(id) { InAppAnalyticsQplLoggerImpl() }
            GraphClientConfig.CLOSE_ALL_OPEN_SEGMENTS_ID -> InAppAnalyticsModule.provideCloseAllOpenSegments()
            GraphClientConfig.CLOSE_SEGMENT_ID -> InAppAnalyticsModule.provideCloseSegment()
            GraphClientConfig.CREATE_EVENT_COUNTER_ID -> InAppAnalyticsModule.provideCreateEventCounter()
            GraphClientConfig.GET_ALL_EVENT_COUNTER_NAMES_ID -> InAppAnalyticsModule.provideGetAllEventCounterNames()
            GraphClientConfig.GET_ALL_SEGMENTS_ID -> InAppAnalyticsModule.provideGetAllSegments()
            GraphClientConfig.GET_EVENT_COUNTER_ID -> InAppAnalyticsModule.provideGetEventCounter()
            GraphClientConfig.INCREMENT_EVENT_COUNTER_ID -> InAppAnalyticsModule.provideIncrementEventCounter()
            GraphClientConfig.OPEN_SEGMENT_ID -> InAppAnalyticsModule.provideOpenSegment()
            GraphClientConfig.QUEUE_METRIC_EVENT_ID -> InAppAnalyticsModule.provideQueueMetricEvent()
            GraphClientConfig.QUEUE_SEGMENT_EVENT_ID -> InAppAnalyticsModule.provideQueueSegmentEvent()
            GraphClientConfig.SEND_EVENT_ID -> InAppAnalyticsModule.provideSendEvent()
            GraphClientConfig.SEND_EVENT_COUNTER_ID -> InAppAnalyticsModule.provideSendEventCounter()
            GraphClientConfig.IN_APP_ANALYTICS_PROVIDER_ENABLED -> InAppAnalyticsModule.providerEnabled()
            // The clock is a shared constant, so it is returned directly and needs no cache entry.
            GraphClientConfig.CLOCK -> WallClock.DEFAULT
            // Application management has a cached logger and seven app download and launch
            // handlers, then development-mode, provider and per-API flags, all passed through from
            // ApplicationModule.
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
            // The download repository also comes from ApplicationModule on each request and is not
            // cached here.
            GraphClientConfig.DOWNLOAD_REPOSITORY -> ApplicationModule.provideDownloadRepository()
            // Device application integrity has a cached logger, attestation and integrity token
            // handlers, and the provider flag. It is the last group before unknown ids are
            // rejected.
            GraphClientConfig.DEVICE_APPLICATION_INTEGRITY_QPL_LOGGER -> single(id) { DeviceApplicationIntegrityQplLoggerImpl() }
            GraphClientConfig.GET_ATTESTATION_TOKEN -> DeviceApplicationIntegrityModule.provideGetAttestationToken()
            GraphClientConfig.GET_INTEGRITY_TOKEN -> DeviceApplicationIntegrityModule.provideGetIntegrityToken()
            GraphClientConfig.DEVICE_APPLICATION_INTEGRITY_PROVIDER_ENABLED -> DeviceApplicationIntegrityModule.providerEnabled()
            else -> throw IllegalArgumentException("No binding for id $id")
        }
}
