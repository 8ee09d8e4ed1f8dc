/*
 * Routes language-pack platform requests by name to the get-current and set-current components and
 * ties their lifecycle to the provider's. The components and logger are fetched from
 * GraphClientFactory through LazyFactory and cast to their interfaces. doCreate calls onCreate on
 * both components, and doDestroy calls onDestroy on them. Sessions are not supported, and
 * getExpectedStatusCodes declares which error codes each request type may return.
 */
package horizon.platform.service.languagepack

import app.broadcast.AppManagerClient

import android.annotation.SuppressLint
import android.os.RemoteException

import app.broadcast.ActionType
import app.broadcast.BooleanHolderFactory
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.LazyFactory
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService

import com.facebook.ultralight.Inject

import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

@SuppressLint("LongLogTag, NewApi")
class LanguagePackServiceProvider @Inject constructor() : BasePlatformServiceProvider() {
  companion object {
    const val GET_CURRENT = "get_current"
    const val SET_CURRENT = "set_current"
    const val TAG = "LanguagePackServiceProvider"
  }

  /**
   * The as cast throws ClassCastException if the configured entry is not a GetCurrent.
   */
  private val getCurrent: GetCurrent by
      LazyFactory.create(
          ActionType.LAZY_INIT,
      ) {
        GraphClientFactory.get(GraphClientConfig.LANGUAGE_PACK_GET_CURRENT) as GetCurrent
      }

  private val setCurrent: SetCurrent by
      LazyFactory.create(
          ActionType.LAZY_INIT,
      ) {
        GraphClientFactory.get(GraphClientConfig.LANGUAGE_PACK_SET_CURRENT) as SetCurrent
      }

  private val qplLogger: LanguagePackQplLogger by
      LazyFactory.create(
          ActionType.LAZY_INIT,
      ) {
        GraphClientFactory.get(GraphClientConfig.LANGUAGE_PACK_QPL_LOGGER) as LanguagePackQplLogger
      }

  override val isProviderEnabled: Boolean by
      BooleanHolderFactory.create(
          GraphClientConfig.LANGUAGE_PACK_PROVIDER_ENABLED)

  /**
   * Parent setup and application initialisation run before either component's onCreate.
   */
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)

    getCurrent.onCreate()
    setCurrent.onCreate()
  }

  /**
   * Parent teardown runs first here, then both components are destroyed in the same order they
   * were created.
   */
  override fun doDestroy() {
    super.doDestroy()
    getCurrent.onDestroy()
    setCurrent.onDestroy()
  }

  /**
   * The five get_current codes are exactly the error codes GetCurrentImpl.getCurrent can return.
   * set_current lists three codes, and any other request type gets an empty set.
   */
  override fun getExpectedStatusCodes(requestType: String, appId: Int): Set<Int> =
      when (requestType) {
        GET_CURRENT ->
            setOf(
                LanguagePackStatusCode.NOT_ENTITLED.code,
                LanguagePackStatusCode.STORE_INSTALLATION_OR_INVALID_REQUEST_ERROR
                    .code,
                LanguagePackStatusCode.LANGUAGE_PACK_NOT_SET.code,
                LanguagePackStatusCode.LANGUAGE_PACK_NOT_FOUND.code,
                LanguagePackStatusCode.INSTALLATION_FAILED_OR_INTERNAL_ERROR.code)
        SET_CURRENT ->
            setOf(
                LanguagePackStatusCode.NOT_ENTITLED.code,
                LanguagePackStatusCode.LANGUAGE_PACK_NOT_FOUND.code,
                LanguagePackStatusCode.INSTALLATION_FAILED_OR_INTERNAL_ERROR.code)
        else -> emptySet()
      }

  /**
   * get-current's teardown returns nothing, so only set-current's teardown status from
   * SecureLifecycleService is returned.
   */
  override suspend fun handleAppTeardown(packageName: String): Status {
    getCurrent.handleAppTeardown(packageName)
    return SecureLifecycleService.teardownApp(setCurrent, packageName)
  }

  /**
   * Names other than get_current and set_current get a not-supported error response rather than an
   * exception.
   */
  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response =
      when (request.name) {
        GET_CURRENT -> getCurrent(requestContext, request)

        SET_CURRENT -> setCurrent(requestContext, request)

        else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
      }

  /**
   * Starting a session always returns the not-supported error, and stopping one always reports
   * success.
   */
  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback,
  ): Response = SecureLifecycleService.createNotSupportedError()

  @Throws(RemoteException::class)
  override suspend fun handleStopSession(packageId: Long, sessionId: Long): Status =
      Status.Success()

  /**
   * The call getCurrent(requestContext, request) in handleRequest resolves to this private
   * function, not the property of the same name, because GetCurrent has no invoke operator; the
   * function then forwards to the property.
   */
  private suspend fun getCurrent(requestContext: RequestContext, request: Request): Response {
    return getCurrent.getCurrent(requestContext, request)
  }

  private suspend fun setCurrent(requestContext: RequestContext, request: Request): Response {
    return setCurrent.setCurrent(requestContext, request)
  }
}
