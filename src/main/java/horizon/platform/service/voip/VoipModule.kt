/*
 * Supplies the dependency injector with one shared instance per VoIP operation, plus an enable
 * flag read from device config. Each private property is backed by a LazyFactory delegate whose
 * factory builds the concrete class from ApplicationHolder.getApplication(). The matching provider
 * method returns that instance typed as its interface, so consumers depend only on the interface.
 * Because getApplication() is called inside each factory lambda, it is evaluated when a property
 * is first built, not when this object loads. providerEnabled stands apart from the rest: it
 * passes a fixed key to a DeviceConfigFetcher and returns the nullable Boolean unchanged.
 */
package horizon.platform.service.voip

import com.facebook.inject.InjectorModule
import com.facebook.inject.ProviderMethod
import com.facebook.inject.ScopedOn
import app.broadcast.ActionType
import app.broadcast.ApplicationHolder
import app.broadcast.DeviceConfigFetcher
import app.broadcast.LambdaBase
import app.broadcast.LazyFactory
import kotlin.jvm.JvmStatic

// Each VoIP implementation is created lazily on first use and handed to the injector.
@InjectorModule
object VoipModule {
  const val TAG = "VoipModule"

  /**
   * The property is typed as the concrete AcceptImpl, so the delegate builds that class, while
   * provideAccept widens it to Accept; every property below follows the same pattern.
   */
  private val accept: AcceptImpl by LazyFactory.create(ActionType.LAZY_INIT) { AcceptImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideAccept(): Accept = accept

  /**
   * Reads go through the delegate's getter on every access, so this provider and later callers
   * receive whatever single instance the delegate holds.
   */
  private val getIsConnectionUsingDtx: GetIsConnectionUsingDtxImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetIsConnectionUsingDtxImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetIsConnectionUsingDtx(): GetIsConnectionUsingDtx = getIsConnectionUsingDtx

  private val getLocalBitrate: GetLocalBitrateImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetLocalBitrateImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetLocalBitrate(): GetLocalBitrate = getLocalBitrate

  private val getMicrophoneAvailability: GetMicrophoneAvailabilityImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetMicrophoneAvailabilityImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetMicrophoneAvailability(): GetMicrophoneAvailability = getMicrophoneAvailability

  private val getOutputBufferMaxSize: GetOutputBufferMaxSizeImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetOutputBufferMaxSizeImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetOutputBufferMaxSize(): GetOutputBufferMaxSize = getOutputBufferMaxSize

  private val getPCMSize: GetPCMSizeImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetPCMSizeImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetPCMSize(): GetPCMSize = getPCMSize

  private val getRemoteBitrate: GetRemoteBitrateImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetRemoteBitrateImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetRemoteBitrate(): GetRemoteBitrate = getRemoteBitrate

  private val getSyncTimestamp: GetSyncTimestampImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetSyncTimestampImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetSyncTimestamp(): GetSyncTimestamp = getSyncTimestamp

  private val getSyncTimestampDifference: GetSyncTimestampDifferenceImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetSyncTimestampDifferenceImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetSyncTimestampDifference(): GetSyncTimestampDifference = getSyncTimestampDifference

  private val getSystemVoipMicrophoneMuted: GetSystemVoipMicrophoneMutedImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetSystemVoipMicrophoneMutedImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetSystemVoipMicrophoneMuted(): GetSystemVoipMicrophoneMuted = getSystemVoipMicrophoneMuted

  private val getSystemVoipStatus: GetSystemVoipStatusImpl by LazyFactory.create(ActionType.LAZY_INIT) { GetSystemVoipStatusImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideGetSystemVoipStatus(): GetSystemVoipStatus = getSystemVoipStatus

  /**
   * The declaration is split over two lines but uses the same delegate and factory shape as the
   * others.
   */
  private val microphoneAvailabilityStateUpdate: MicrophoneAvailabilityStateUpdateImpl by
      LazyFactory.create(ActionType.LAZY_INIT) { MicrophoneAvailabilityStateUpdateImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideMicrophoneAvailabilityStateUpdate(): MicrophoneAvailabilityStateUpdate = microphoneAvailabilityStateUpdate

  private val setMicrophoneMuted: SetMicrophoneMutedImpl by LazyFactory.create(ActionType.LAZY_INIT) { SetMicrophoneMutedImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideSetMicrophoneMuted(): SetMicrophoneMuted = setMicrophoneMuted

  private val setNewConnectionOptions: SetNewConnectionOptionsImpl by LazyFactory.create(ActionType.LAZY_INIT) { SetNewConnectionOptionsImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideSetNewConnectionOptions(): SetNewConnectionOptions = setNewConnectionOptions

  private val setOutputSampleRate: SetOutputSampleRateImpl by LazyFactory.create(ActionType.LAZY_INIT) { SetOutputSampleRateImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideSetOutputSampleRate(): SetOutputSampleRate = setOutputSampleRate

  /**
   * Start and stop are separate instances, and this module passes nothing between StartImpl and
   * StopImpl except the application object each one receives.
   */
  private val start: StartImpl by LazyFactory.create(ActionType.LAZY_INIT) { StartImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideStart(): Start = start

  private val stop: StopImpl by LazyFactory.create(ActionType.LAZY_INIT) { StopImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideStop(): Stop = stop

  private val systemVoipState: SystemVoipStateImpl by LazyFactory.create(ActionType.LAZY_INIT) { SystemVoipStateImpl(ApplicationHolder.getApplication()) }

  @JvmStatic
  @ProviderMethod
  @ScopedOn
  fun provideSystemVoipState(): SystemVoipState = systemVoipState

  /**
   * Unlike the VoIP properties, this fetcher is built from DeviceConfigFetcher.defaultValue(), so
   * building it does not call ApplicationHolder.
   */
  private val deviceConfigFetcher: DeviceConfigFetcher by LazyFactory.create(ActionType.LAZY_INIT) { DeviceConfigFetcher.defaultValue() }

  @JvmStatic
  @ProviderMethod
  @VoipProviderEnabled
  fun providerEnabled(): Boolean? {
    // No default is applied here, so a null from getBoolean reaches consumers as is, and they must
    // decide what null means. Changing the key string changes which config entry is read.
    return deviceConfigFetcher.getBoolean("horizon_platform_sdk:voip_provider_enabled")
  }
}
