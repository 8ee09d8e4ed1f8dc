/*
 * Injector module that hands out one shared achievement unlocker and reads the achievements
 * provider on/off state from a device config flag.
 */
package horizon.platform.service.achievements

import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher

@InjectorModule
object AchievementsModule {

    const val TAG = "AchievementsModule"

    /**
     * Built on first use from the application holder, so every call to provideAchievementUnlocker
     * returns this same instance.
     */
    private val achievementUnlocker by lazy { AchievementUnlockerImpl(ApplicationHolder.getApplication()) }

    // Lazy DeviceConfigFetcher for feature flags
    // Flag: horizon_platform_sdk:achievements_provider_enabled
    private val deviceConfigFetcher by lazy { DeviceConfigFetcher.defaultValue() }

    @ScopedOn
    @JvmStatic
    @ProviderMethod
    fun provideAchievementUnlocker(): AchievementUnlocker = achievementUnlocker

    @AchievementsProviderEnabled
    @JvmStatic
    @ProviderMethod
    fun providerEnabled(): Boolean? {
        // Flag: horizon_platform_sdk:achievements_provider_enabled
        val flagValue = deviceConfigFetcher.getBoolean(
            "horizon_platform_sdk:achievements_provider_enabled")

        return flagValue
    }
}
