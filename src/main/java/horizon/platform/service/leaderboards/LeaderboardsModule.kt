/*
 * Supplies the leaderboards_provider_enabled device-config flag to the injector under the
 * LeaderboardsProviderEnabled binding, creating the fetcher lazily on first use without thread
 * synchronisation.
 */
package horizon.platform.service.leaderboards

import app.broadcast.DeviceConfigFetcher
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import kotlin.jvm.JvmStatic

@InjectorModule
object LeaderboardsModule {

  const val TAG = "LeaderboardsModule"

  private val deviceConfigFetcher: DeviceConfigFetcher by
      lazy(LazyThreadSafetyMode.NONE) { DeviceConfigFetcher.defaultValue() }

  @JvmStatic
  @ProviderMethod
  @LeaderboardsProviderEnabled
  fun providerEnabled(): Boolean? =
      deviceConfigFetcher.getBoolean("horizon_platform_sdk:leaderboards_provider_enabled")
}
