/*
 * Platform service provider for entitlements that forwards requests to a GetIsViewerEntitled
 * component looked up lazily from GraphClientFactory. doCreate prepares SecureLifecycleService
 * before starting the component, and doDestroy stops it. Only one request name is served; sessions
 * are refused on start, and stopping a session always succeeds.
 */
package horizon.platform.service.entitlements

import android.annotation.SuppressLint
import app.broadcast.ActionType
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.BooleanHolderFactory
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

@SuppressLint("LongLogTag, NewApi")
class EntitlementsServiceProvider @Inject constructor() : BasePlatformServiceProvider() {
  /**
   * Lookup and cast run on first access rather than when the provider is constructed.
   */
  private val getIsViewerEntitledDelegate: Lazy<GetIsViewerEntitled> =
      LazyFactory.create<GetIsViewerEntitled>(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.ENTITLEMENTS_COMPONENT) as GetIsViewerEntitled
      }

  private val getIsViewerEntitled: GetIsViewerEntitled
    get() = getIsViewerEntitledDelegate.value

  /**
   * Resolved the same lazy way, through qplLogger, and only if something reads it.
   */
  private val qplLoggerDelegate: Lazy<EntitlementsQplLogger> =
      LazyFactory.create<EntitlementsQplLogger>(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.ENTITLEMENTS_QPL_LOGGER) as EntitlementsQplLogger
      }

  /**
   * Config-backed flag holder; isProviderEnabled reads it through SecureLifecycleService on each
   * access.
   */
  private val isProviderEnabledDelegate: FlagHolder =
      BooleanHolderFactory.create(GraphClientConfig.ENTITLEMENTS_PROVIDER_ENABLED)

  private suspend fun getIsViewerEntitled(requestContext: RequestContext, request: Request): Response? {
    return getIsViewerEntitled.getIsViewerEntitled(requestContext, request)
  }

  private val qplLogger: EntitlementsQplLogger
    get() = qplLoggerDelegate.value

  /**
   * Order matters: super runs first, then initApplication, and only then the component, whose
   * first use here triggers its lazy lookup before onCreate.
   */
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    getIsViewerEntitled.onCreate()
  }

  override fun doDestroy() {
    super.doDestroy()
    getIsViewerEntitled.onDestroy()
  }

  /**
   * Enablement comes from the ENTITLEMENTS_PROVIDER_ENABLED config delegate, not from
   * EntitlementsModule.providerEnabled.
   */
  override val isProviderEnabled: Boolean
    get() = SecureLifecycleService.getBooleanValue(isProviderEnabledDelegate)

  /**
   * Teardown for the package goes to SecureLifecycleService together with the entitlement
   * component.
   */
  override suspend fun handleAppTeardown(packageName: String): Status? {
    return SecureLifecycleService.teardownApp(getIsViewerEntitled, packageName)
  }

  /**
   * Every start gets a not-supported error, and the callback is never invoked.
   */
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback
  ): Response? {
    return SecureLifecycleService.createNotSupportedError()
  }

  /**
   * No per-session state exists, so any pid and requestId yield success.
   */
  override suspend fun handleStopSession(pid: Long, requestId: Long): Status? {
    return Status.Success()
  }

  /**
   * Exact name match: a request named get_is_viewer_entitled reaches the component, and any other
   * name returns a not-supported error for that request.
   */
  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response? {
    if (GET_IS_VIEWER_ENTITLED == request.name) {
      return getIsViewerEntitled(requestContext, request)
    } else {
      return SecureLifecycleService.createNotSupportedErrorForRequest(request)
    }
  }

  companion object {
    const val TAG = "EntitlementsServiceProvider"

    const val GET_IS_VIEWER_ENTITLED: String = "get_is_viewer_entitled"
  }
}
