/*
 * Supplies an injected, nullable flag that says whether the user age category provider is enabled.
 * The flag is read from device config under one fixed key, using a fetcher that a lazy delegate
 * creates.
 */
package horizon.platform.service.useragecategory

import app.broadcast.ActionType
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LazyFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod

@InjectorModule
object UserAgeCategoryModule {
  const val TAG = "UserAgeCategoryModule"

  private val deviceConfigFetcher by LazyFactory.create(ActionType.LAZY_INIT) {
    DeviceConfigFetcher.defaultValue()
  }

  @ProviderMethod
  @UserAgeCategoryProviderEnabled
  @JvmStatic
  fun providerEnabled(): Boolean? {
    // A null return is passed through unchanged to whatever injects the flag.
    return DeviceConfigFetcher.getBoolean(deviceConfigFetcher, "horizon_platform_sdk:user_age_category_provider_enabled")
  }
}
