/*
 * Routes device application integrity service calls to two token components obtained from
 * GraphClientFactory. Create, destroy and app teardown are forwarded to both components, and
 * requests are dispatched by name to one of them. Sessions are not supported: starting one returns
 * a not-supported error, and stopping one always succeeds.
 */
package horizon.platform.service.deviceapplicationintegrity

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.ActionType
import app.broadcast.BooleanHolderFactory
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.FlagHolder
import app.broadcast.LazyFactory
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

/**
 * Service wrapper for DeviceApplicationIntegrity operations. Manages lifecycle, handles requests for
 * attestation and integrity operations.
 */
@SuppressLint("LongLogTag", "NewApi")
internal class DeviceApplicationIntegrityServiceProvider
@Inject
constructor() : BasePlatformServiceProvider() {
  private val getAttestationTokenDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        // The `as` cast throws ClassCastException if the factory yields an object of another type.
        GraphClientFactory.get(GraphClientConfig.GET_ATTESTATION_TOKEN) as GetAttestationToken
      }
  private val getGetAttestationToken: GetAttestationToken by getAttestationTokenDelegate
  private val getIntegrityTokenDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.GET_INTEGRITY_TOKEN) as GetIntegrityToken
      }
  private val getGetIntegrityToken: GetIntegrityToken by getIntegrityTokenDelegate

  // Order: super first, then SecureLifecycleService.initApplication(this), then onCreate on the
  // attestation component before the integrity component.
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    getGetAttestationToken.onCreate()
    getGetIntegrityToken.onCreate()
  }

  // Runs super.doDestroy() before, not after, telling the components to stop.
  override fun doDestroy() {
    super.doDestroy()
    getGetAttestationToken.onDestroy()
    getGetIntegrityToken.onDestroy()
  }

  // Not cached: each read asks SecureLifecycleService.getBooleanValue for the holder's current
  // value.
  override val isProviderEnabled: Boolean
    get() = SecureLifecycleService.getBooleanValue(isProviderEnabledDelegate)
  private val isProviderEnabledDelegate: FlagHolder =
      BooleanHolderFactory.create(GraphClientConfig.DEVICE_APPLICATION_INTEGRITY_PROVIDER_ENABLED)

  // The returned Status comes solely from teardownApp for the integrity component; the attestation
  // call returns nothing.
  override suspend fun handleAppTeardown(appPackageName: String): Status? {
    getGetAttestationToken.handleAppTeardown(appPackageName)
    return SecureLifecycleService.teardownApp(getGetIntegrityToken, appPackageName)
  }
  @Throws(RemoteException::class)
  override suspend fun handleStopSession(sessionId: Long, sequence: Long): Status? {
    return Status.Success()
  }
  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      context: RequestContext,
      request: Request,
      callback: ISessionCallback,
  ): Response? {
    return SecureLifecycleService.createNotSupportedError()
  }
  // Exact match on request.name: "get_attestation_token" reaches the attestation component, while
  // any other name, even one that differs only in case, gets a not-supported error.
  override suspend fun handleRequest(context: RequestContext, request: Request): Response? {
    return when (request.name) {
      GET_ATTESTATION_TOKEN -> getAttestationToken(context, request)
      GET_INTEGRITY_TOKEN -> getIntegrityToken(context, request)
      else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
    }
  }

  private suspend fun getAttestationToken(context: RequestContext, request: Request): Response {
    return getGetAttestationToken.getAttestationToken(context, request)
  }

  // Declared nullable; handleRequest passes the result on unchanged.
  private suspend fun getIntegrityToken(context: RequestContext, request: Request): Response? {
    return getGetIntegrityToken.getIntegrityToken(context, request)
  }

  // The same `as` cast rule applies to the logger.
  private val qplLoggerDelegate =
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.DEVICE_APPLICATION_INTEGRITY_QPL_LOGGER)
            as DeviceApplicationIntegrityQplLogger
      }
  private val qplLogger: DeviceApplicationIntegrityQplLogger by qplLoggerDelegate
  // handleRequest compares request.name with these strings, so renaming one changes which requests
  // are accepted.
  companion object {
    const val TAG = "DeviceApplicationIntegrityServiceProvider"
    const val GET_INTEGRITY_TOKEN = "get_integrity_token"
    const val GET_ATTESTATION_TOKEN = "get_attestation_token"
  }
}
