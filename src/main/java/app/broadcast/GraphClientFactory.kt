package app.broadcast

import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleModule
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleQplLoggerImpl
import horizon.platform.service.inappanalytics.InAppAnalyticsModule
import horizon.platform.service.inappanalytics.InAppAnalyticsQplLoggerImpl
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
