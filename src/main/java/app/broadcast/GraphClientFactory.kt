package app.broadcast

import horizon.platform.service.achievements.AchievementsModule
import horizon.platform.service.achievements.AchievementsQplLoggerImpl
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleModule
import horizon.platform.service.applicationlifecycle.ApplicationLifecycleQplLoggerImpl
import horizon.platform.service.challenges.ChallengesModule
import horizon.platform.service.challenges.ChallengesQplLoggerImpl
import horizon.platform.service.leaderboards.LeaderboardsModule
import horizon.platform.service.leaderboards.LeaderboardsQplLoggerImpl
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
            GraphClientConfig.LAUNCH_REPOSITORY -> single(id) { LaunchDispatcher() }
            GraphClientConfig.GRAPH_API_CLIENT -> single(id) { GraphApiClient.createDefault() }
            else -> throw IllegalArgumentException("No binding for id $id")
        }
}
