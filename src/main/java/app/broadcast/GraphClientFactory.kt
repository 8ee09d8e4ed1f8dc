package app.broadcast

import horizon.platform.service.abusereport.AbuseReportModule
import horizon.platform.service.abusereport.AbuseReportQplLoggerImpl
import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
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
import horizon.platform.service.provider.binding.BaseProviderQplLoggerImpl
import horizon.platform.service.useragecategory.UserAgeCategoryModule
import horizon.platform.service.useragecategory.UserAgeCategoryQplLoggerImpl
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
            GraphClientConfig.ABUSE_REPORT_QPL_LOGGER -> single(id) { AbuseReportQplLoggerImpl() }
            GraphClientConfig.LAUNCH_ADVANCED_REPORT_FLOW -> AbuseReportModule.provideLaunchAdvancedReportFlow()
            GraphClientConfig.REPORT_BUTTON_PRESSED -> AbuseReportModule.provideReportButtonPressed()
            GraphClientConfig.REPORT_REQUEST_HANDLED -> AbuseReportModule.provideReportRequestHandled()
            GraphClientConfig.ABUSE_REPORT_PROVIDER_ENABLED -> AbuseReportModule.providerEnabled()
            GraphClientConfig.REPORT_REPOSITORY -> single(id) { AbuseReportModule.provideReportRepository() }
            GraphClientConfig.AVATAR_QPL_LOGGER -> single(id) { AvatarQplLoggerImpl() }
            GraphClientConfig.LAUNCH_AVATAR_EDITOR -> AvatarModule.provideLaunchAvatarEditor()
            GraphClientConfig.AVATAR_PROVIDER_ENABLED -> AvatarModule.providerEnabled()
            GraphClientConfig.USER_AGE_CATEGORY_QPL_LOGGER -> single(id) { UserAgeCategoryQplLoggerImpl() }
            GraphClientConfig.USER_AGE_CATEGORY_PROVIDER_ENABLED -> UserAgeCategoryModule.providerEnabled()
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
            else -> throw IllegalArgumentException("No binding for id $id")
        }
}
