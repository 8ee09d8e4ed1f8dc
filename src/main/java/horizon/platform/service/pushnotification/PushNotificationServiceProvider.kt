/*
 * Serves push notification requests by dispatching on the request name to register or unregister
 * components that are fetched lazily from GraphClientFactory. Feature flags come from
 * BooleanHolderFactory holders and are read through SecureLifecycleService; unregister is gated by
 * the unregister API flag or the development mode flag. doCreate initialises the application
 * before calling onCreate on both components, and doDestroy calls onDestroy on both after super.
 * Because the components resolve lazily, the first getRegister or getUnregister call, which
 * happens in doCreate, is what creates each one.
 */
package horizon.platform.service.pushnotification

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.ActionType
import app.broadcast.BooleanHolderFactory
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.LazyFactory
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import app.broadcast.Preconditions
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

@SuppressLint("LongLogTag, NewApi")
class PushNotificationServiceProvider @Inject constructor() : BasePlatformServiceProvider() {

  /**
   * The factory result is cast to Register here, and getRegister casts it again. A wrong type
   * therefore fails on first access rather than at construction.
   */
  private val registerDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(
          GraphClientConfig.PUSH_NOTIFICATION_REGISTER)  as Register
  }

  private val unregisterDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(
          GraphClientConfig.PUSH_NOTIFICATION_UNREGISTER)  as Unregister
  }

  private val qplLoggerDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
      GraphClientFactory.get(GraphClientConfig.PUSH_NOTIFICATION_QPL_LOGGER) as PushNotificationQplLogger
  }

  private val isProviderEnabledDelegate = BooleanHolderFactory.create(GraphClientConfig.PUSH_NOTIFICATION_PROVIDER_ENABLED)
  private val isUnregisterAPIEnabledDelegate = BooleanHolderFactory.create(GraphClientConfig.UNREGISTER_API_ENABLED)
  private val isDevelopmentModeEnabledDelegate =
      BooleanHolderFactory.create(GraphClientConfig.PUSH_NOTIFICATION_DEVELOPMENT_MODE_ENABLED)

  private fun getQplLogger() = qplLoggerDelegate.value as PushNotificationQplLogger
  private fun getRegister() = registerDelegate.value as Register
  private fun getUnregister() = unregisterDelegate.value as Unregister

  /**
   * Unlike unregister, register has no flag check in this class and always goes to the component.
   */
  private suspend fun register(requestContext: RequestContext, request: Request): Response =
      getRegister().register(requestContext, request)

  private suspend fun unregister(requestContext: RequestContext, request: Request): Response {
    // Only the case where both flags are false returns the disabled response. For example, with
    // the unregister API off and development mode on, the request still reaches the component.
    if (!isUnregisterAPIEnabled() && !isDevelopmentModeEnabled())
        return Preconditions.providerDisabledResponse()
    return getUnregister().unregister(requestContext, request)
  }

  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    getRegister().onCreate()
    getUnregister().onCreate()
  }

  override fun doDestroy() {
    super.doDestroy()
    getRegister().onDestroy()
    getUnregister().onDestroy()
  }

  /**
   * Unknown method names get an empty set. Only the name is matched, against the same constants
   * that handleRequest uses.
   */
  override fun getExpectedStatusCodes(rpcoid: String, identifierParam: Int): Set<Int> =
      when (rpcoid) {
        REGISTER ->
            setOf(
                PushNotificationStatusCode.APP_ID_EMPTY_OR_BLANK.code,
                PushNotificationStatusCode.TARGET_ID_EMPTY_OR_BLANK.code,
                PushNotificationStatusCode.REGISTER_NOTIFICATION_FAILED.code,
            )

        UNREGISTER ->
            setOf(
                PushNotificationStatusCode.UNREGISTER_NOTIFICATION_FAILED.code
            )
        else -> emptySet()
      }

  /**
   * The register component is torn down first and its result is dropped. Only the status from
   * SecureLifecycleService.teardownApp for the unregister component is returned.
   */
  override suspend fun handleAppTeardown(appId: String): Status? {
    getRegister().handleAppTeardown(appId)
    return SecureLifecycleService.teardownApp(getUnregister(), appId)
  }

  /**
   * Names must match the companion constants exactly, so "Register" with a capital letter falls
   * through to the not-supported error.
   */
  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response =
      when (request.name) {
        REGISTER -> register(requestContext, request)
        UNREGISTER -> unregister(requestContext, request)
        else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
      }

  /**
   * Stopping a session always reports success, while starting one always returns a not-supported
   * error, because this provider handles only plain requests.
   */
  @Throws(RemoteException::class)
  override suspend fun handleStopSession(pid: Long, uid: Long): Status? = Status.Success()

  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      sessionCallback: ISessionCallback,
  ): Response = SecureLifecycleService.createNotSupportedError()

  override val isProviderEnabled: Boolean
    get() = SecureLifecycleService.getBooleanValue(isProviderEnabledDelegate)

  fun isUnregisterAPIEnabled(): Boolean =
      SecureLifecycleService.getBooleanValue(isUnregisterAPIEnabledDelegate)

  fun isDevelopmentModeEnabled(): Boolean =
      SecureLifecycleService.getBooleanValue(isDevelopmentModeEnabledDelegate)

  companion object {
    const val TAG = "PushNotificationServiceProvider"

    // These strings drive both request dispatch and the expected status codes, so changing one
    // value changes both behaviours.
    const val REGISTER = "register"
    const val UNREGISTER = "unregister"

  }
}
