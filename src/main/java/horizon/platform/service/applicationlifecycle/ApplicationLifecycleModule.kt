/*
 * Supplies the application lifecycle services to the injector, plus a device-config flag for
 * enabling the provider. Each service is built once, on first request, around the current
 * application, and then reused.
 */
package horizon.platform.service.applicationlifecycle

import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule
object ApplicationLifecycleModule {
  const val TAG: String = "ApplicationLifecycleModule"

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetLaunchDetails(): GetLaunchDetails {
    return launchDetails
  }

  /**
   * The synchronized lazy builds one instance under a lock, so every call to
   * provideGetLaunchDetails returns that same object; ApplicationHolder must already hold the
   * application by then. The two delegates below follow the same pattern.
   */
  private val launchDetails: GetLaunchDetailsImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    GetLaunchDetailsImpl(ApplicationHolder.getApplication())
  }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideLaunchIntentChanged(): LaunchIntentChanged {
    return launchIntentChanged
  }

  private val launchIntentChanged: LaunchIntentChangedImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    LaunchIntentChangedImpl(ApplicationHolder.getApplication())
  }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideLogDeeplinkResult(): LogDeeplinkResult {
    return logDeeplinkResult
  }

  private val logDeeplinkResult: LogDeeplinkResultImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    LogDeeplinkResultImpl(ApplicationHolder.getApplication())
  }

  /**
   * The Boolean? return type allows a null result, so consumers of this binding must handle an
   * absent value as well as true or false.
   */
  @ApplicationLifecycleProviderEnabled
  @JvmStatic
  @ProviderMethod
  fun providerEnabled(): Boolean? =
      DeviceConfigFetcher.getBoolean(
          deviceConfigFetcher,
          "horizon_platform_sdk:application_lifecycle_provider_enabled")

  /**
   * The fetcher is built only when the flag is first read, then reused.
   */
  private val deviceConfigFetcher: DeviceConfigFetcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    DeviceConfigFetcher.defaultValue()
  }
}
