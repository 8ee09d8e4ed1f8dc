/*
 * Supplies injection bindings for rate and review: one launcher, built lazily from the held
 * application and returned on every call, and the provider-enabled flag read from device config.
 */
package horizon.platform.service.rateandreview

import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule
object RateAndReviewModule {
  const val TAG = "RateAndReviewModule"
  private val ratingLauncher by lazy { RatingLauncherImpl(ApplicationHolder.getApplication()) }
  private val deviceConfigFetcher by lazy { DeviceConfigFetcher.defaultValue() }

  @ScopedOn
  @ProviderMethod
  @JvmStatic
  fun provideRatingLauncher(): RatingLauncher {
    return ratingLauncher
  }

  @RateAndReviewProviderEnabled
  @ProviderMethod
  @JvmStatic
  fun providerEnabled(): Boolean? {
    // The nullable result is passed on unchanged, with no default applied.
    return deviceConfigFetcher.getBoolean("horizon_platform_sdk:rate_and_review_enabled")
  }
}
