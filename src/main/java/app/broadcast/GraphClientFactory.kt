package app.broadcast

import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleModule
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleQplLoggerImpl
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
            GraphClientConfig.CHALLENGES_QPL_LOGGER -> single(id) { ChallengesQplLoggerImpl() }
            GraphClientConfig.LEADERBOARDS_QPL_LOGGER -> single(id) { LeaderboardsQplLoggerImpl() }
            GraphClientConfig.CHALLENGES_PROVIDER_ENABLED -> ChallengesModule.providerEnabled()
            GraphClientConfig.LEADERBOARDS_PROVIDER_ENABLED -> LeaderboardsModule.providerEnabled()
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
            GraphClientConfig.NOTIFICATIONS_QPL_LOGGER -> single(id) { NotificationsQplLoggerImpl() }
            GraphClientConfig.DEVICE_NOTIFICATION -> NotificationsModule.provideDeviceNotification()
            GraphClientConfig.DEVICE_NOTIFICATION_API_ENABLED -> NotificationsModule.deviceNotificationAPIEnabled()
            GraphClientConfig.NOTIFICATIONS_DEVELOPMENT_MODE_ENABLED -> NotificationsModule.NotificationsDevelopmentModeEnabled()
            GraphClientConfig.NOTIFICATIONS_PROVIDER_ENABLED -> NotificationsModule.providerEnabled()
            GraphClientConfig.PUSH_NOTIFICATION_QPL_LOGGER -> single(id) { PushNotificationQplLoggerImpl() }
            GraphClientConfig.PUSH_NOTIFICATION_REGISTER -> PushNotificationModule.provideRegister()
            GraphClientConfig.PUSH_NOTIFICATION_UNREGISTER -> PushNotificationModule.provideUnregister()
            GraphClientConfig.PUSH_NOTIFICATION_DEVELOPMENT_MODE_ENABLED -> PushNotificationModule.PushNotificationDevelopmentModeEnabled()
            GraphClientConfig.PUSH_NOTIFICATION_PROVIDER_ENABLED -> PushNotificationModule.providerEnabled()
            GraphClientConfig.UNREGISTER_API_ENABLED -> PushNotificationModule.unregisterAPIEnabled()
            GraphClientConfig.OK_HTTP_CLIENT -> single(id) { HttpClient() }
            GraphClientConfig.GRAPHQL_EXECUTOR -> single(id) { GraphQLExecutor() }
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
            GraphClientConfig.CLOCK -> SystemClock2.DEFAULT
            else -> throw IllegalArgumentException("No binding for id $id")
        }
}
