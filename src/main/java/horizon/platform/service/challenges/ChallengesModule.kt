/*
 * Supplies one boolean flag to dependency injection: a lazily built config fetcher reads a single
 * key, and the result is bound under the ChallengesProviderEnabled qualifier.
 */
package horizon.platform.service.challenges

import app.broadcast.ActionType
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LazyFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import kotlin.jvm.JvmStatic

@InjectorModule
object ChallengesModule {

  const val TAG = "ChallengesModule"

  /**
   * Created on first access, so no fetcher is built until the provider is first called.
   */
  private val deviceConfigFetcher: DeviceConfigFetcher by
      LazyFactory.create(ActionType.LAZY_INIT) { DeviceConfigFetcher.defaultValue() }

  @JvmStatic
  @ProviderMethod
  @ChallengesProviderEnabled
  fun providerEnabled(): Boolean? {
    return DeviceConfigFetcher.getBoolean(
        deviceConfigFetcher, "horizon_platform_sdk:challenges_provider_enabled")
  }
}
