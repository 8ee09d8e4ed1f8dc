/*
 * Provides the dependency-injection bindings for the push notification register and unregister
 * components, plus three nullable Boolean flags read from device configuration. The RegisterImpl,
 * UnregisterImpl and DeviceConfigFetcher instances are each built lazily through LazyFactory on
 * first access, and the two components are built with the application returned by
 * ApplicationHolder. The flag providers carry binding annotations so that consumers can inject
 * each flag by its qualifier.
 */
package horizon.platform.service.pushnotification

import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LazyFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule
object PushNotificationModule {

  const val TAG = "PushNotificationModule"

  /**
   * The delegate is typed Lazy<Any>, so getRegister has to cast its value to RegisterImpl, and
   * that cast throws if the factory yields a different type.
   */
  private val registerDelegate: Lazy<Any> =
      LazyFactory.create(ActionType.LAZY_INIT) { RegisterImpl(ApplicationHolder.getApplication()) }

  private val unregisterDelegate: Lazy<Any> =
      LazyFactory.create(ActionType.LAZY_INIT) { UnregisterImpl(ApplicationHolder.getApplication()) }

  private val deviceConfigFetcherDelegate: Lazy<DeviceConfigFetcher> =
      LazyFactory.create(ActionType.LAZY_INIT) { DeviceConfigFetcher.defaultValue() }


  private fun getDeviceConfigFetcher() =
      deviceConfigFetcherDelegate.value

  private fun getRegister() = registerDelegate.value as RegisterImpl
  private fun getUnregister() = unregisterDelegate.value as UnregisterImpl

  // ─── Bindings ──────────────────────────────────────────────────────────────────────────────────

  @ScopedOn
  @ProviderMethod
  @JvmStatic
  fun provideRegister(): Register = getRegister()

  @ScopedOn
  @ProviderMethod
  @JvmStatic
  fun provideUnregister(): Unregister = getUnregister()


  // ─── Config providers ──────────────────────────────────────────────────────────────────────────

  @PushNotificationDevelopmentModeEnabled
  @ProviderMethod
  @JvmStatic
  fun PushNotificationDevelopmentModeEnabled(): Boolean? =
      DeviceConfigFetcher.getBoolean(getDeviceConfigFetcher(), "horizon_platform_sdk:psdk_evo_dev_enabled")

  @PushNotificationProviderEnabled
  @ProviderMethod
  @JvmStatic
  fun providerEnabled(): Boolean? =
      DeviceConfigFetcher.getBoolean(getDeviceConfigFetcher(), "horizon_platform_sdk:notification_provider_enabled")

  @UnregisterAPIEnabled
  @ProviderMethod
  @JvmStatic
  fun unregisterAPIEnabled(): Boolean? =
      DeviceConfigFetcher.getBoolean(getDeviceConfigFetcher(), "horizon_platform_sdk:hzpsdk_push_notif_unregister")
}
