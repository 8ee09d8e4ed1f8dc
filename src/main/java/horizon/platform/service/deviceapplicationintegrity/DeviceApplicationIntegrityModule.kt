/*
 * Provides the injector with attestation- and integrity-token components built from
 * ApplicationHolder's application, plus a nullable device-config flag bound under
 * DeviceApplicationIntegrityProviderEnabled. Each provider returns a property read through a
 * LazyFactory delegate.
 */
package horizon.platform.service.deviceapplicationintegrity

import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LazyFactory
import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import kotlin.jvm.JvmStatic

@InjectorModule("DeviceApplicationIntegrityModule")
object DeviceApplicationIntegrityModule {

  const val TAG = "DeviceApplicationIntegrityModule"

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideGetAttestationToken(): GetAttestationToken {
    return getGetAttestationToken
  }

  private val getAttestationTokenDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        GetAttestationTokenImpl(ApplicationHolder.getApplication())
      }

  /**
   * Must stay below its delegate: object properties initialise in declaration order and `by` reads
   * the delegate field at that moment, so swapping them would pass null.
   */
  private val getGetAttestationToken: GetAttestationTokenImpl by
      getAttestationTokenDelegate

  @ProviderMethod
  @ScopedOn
  @JvmStatic
  fun provideGetIntegrityToken(): GetIntegrityToken {
    return getGetIntegrityToken
  }

  private val getIntegrityTokenDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        GetIntegrityTokenImpl(ApplicationHolder.getApplication())
      }

  private val getGetIntegrityToken: GetIntegrityTokenImpl by getIntegrityTokenDelegate

  @ProviderMethod
  @JvmStatic
  @DeviceApplicationIntegrityProviderEnabled
  fun providerEnabled(): Boolean? {
    // Passes getBoolean's nullable result straight through, so anything injecting it must handle
    // null as well as true and false.
    return deviceConfigFetcher.getBoolean(
        "horizon_platform_sdk:device_application_integrity_provider_enabled",
    )
  }

  private val deviceConfigFetcherDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) { DeviceConfigFetcher.defaultValue() }

  private val deviceConfigFetcher: DeviceConfigFetcher by deviceConfigFetcherDelegate
}
