/*
 * Serves the application lifecycle platform service by sending each incoming request or session
 * call to one of three components, each looked up lazily from GraphClientFactory and cast to its
 * interface. One-shot requests go through handleRequest by request name. Sessions go through
 * handleStartSession and handleStopSession, which share sessionMap: starting a session stores its
 * stop handler under an id pair, and stopping looks that handler up again. doCreate, doDestroy and
 * handleAppTeardown pass each lifecycle event on to all three components.
 */
package horizon.platform.service.applicationlifecycle

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.BooleanHolderFactory
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

@SuppressLint("LongLogTag, NewApi")
class ApplicationLifecycleServiceProvider
@Inject
constructor(
) : BasePlatformServiceProvider() {

  // Request names matched in the dispatchers below; LAUNCH_INTENT_CHANGED is only matched when
  // starting a session, so a plain request with that name gets the not-supported error.
  companion object {
    const val TAG = "ApplicationLifecycleServiceProvider"
    const val GET_LAUNCH_DETAILS = "get_launch_details"
    const val LOG_DEEPLINK_RESULT = "log_deeplink_result"

    internal const val LAUNCH_INTENT_CHANGED = "launch_intent_changed"
  }

  // Stop handlers of the open sessions, keyed by the id pair of each session.
  val sessionMap =
      mutableMapOf<Pair<Long, Long>, (Long, Long) -> Status>()

  // Each component is built on first access, and the `as` cast throws ClassCastException right
  // then if the configured client has a different type.
  private val getLaunchDetails: GetLaunchDetails by lazy {
    GraphClientFactory.get(GraphClientConfig.GET_LAUNCH_DETAILS) as GetLaunchDetails
  }

  internal val launchIntentChanged: LaunchIntentChanged by lazy {
    GraphClientFactory.get(GraphClientConfig.LAUNCH_INTENT_CHANGED) as LaunchIntentChanged
  }
  private val logDeeplinkResult: LogDeeplinkResult by lazy {
    GraphClientFactory.get(GraphClientConfig.LOG_DEEPLINK_RESULT) as LogDeeplinkResult
  }

  private val qplLogger: ApplicationLifecycleQplLogger by lazy {
    GraphClientFactory.get(GraphClientConfig.APPLICATION_LIFECYCLE_QPL_LOGGER) as ApplicationLifecycleQplLogger
  }

  override val isProviderEnabled: Boolean by BooleanHolderFactory.create(
      GraphClientConfig.APPLICATION_LIFECYCLE_PROVIDER_ENABLED)

  private suspend fun getLaunchDetails(
      requestContext: RequestContext,
      request: Request
  ): Response? {
    return this.getLaunchDetails.getLaunchDetails(requestContext, request)
  }

  private fun launchIntentChangedStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback,
  ): Response {
    return this.launchIntentChanged.launchIntentChangedStartSession(
        requestContext, request, callback)
  }

  private fun launchIntentChangedStopSession(
      sessionId: Long,
      correlationId: Long
  ): Status {
    return this.launchIntentChanged.launchIntentChangedStopSession(
        sessionId, correlationId)
  }

  private suspend fun logDeeplinkResult(
      requestContext: RequestContext,
      request: Request
  ): Response? {
    return this.logDeeplinkResult.logDeeplinkResult(requestContext, request)
  }

  // Calling the components here is the first access for each of them, so this is where their lazy
  // lookups run.
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    this.getLaunchDetails.onCreate()
    this.launchIntentChanged.onCreate()
    this.logDeeplinkResult.onCreate()
  }

  override fun doDestroy() {
    super.doDestroy()
    this.getLaunchDetails.onDestroy()
    this.launchIntentChanged.onDestroy()
    this.logDeeplinkResult.onDestroy()
  }

  // Two components are torn down directly; the status this returns comes only from the call that
  // tears down logDeeplinkResult.
  override suspend fun handleAppTeardown(packageName: String): Status? {
    getLaunchDetails.handleAppTeardown(packageName)
    launchIntentChanged.handleAppTeardown(packageName)
    return SecureLifecycleService.teardownApp(logDeeplinkResult, packageName)
  }

  // Dispatches by exact name match: for example "get_launch_details" goes to getLaunchDetails, and
  // any name without a branch falls to the not-supported error built from the request.
  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response? {
    return when (request.name) {
      GET_LAUNCH_DETAILS -> getLaunchDetails(requestContext, request)
      LOG_DEEPLINK_RESULT -> logDeeplinkResult(requestContext, request)
      else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
    }
  }

  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback
  ): Response? {
    return when (request.name) {
      LAUNCH_INTENT_CHANGED -> {
        // The stop handler is stored before the component starts the session, so the map entry
        // exists even if the start call below throws.
        sessionMap[SecureLifecycleService.pairWithRequestId(requestContext, request)] =
            ::launchIntentChangedStopSession
        launchIntentChangedStartSession(requestContext, request, callback)
      }
      else -> SecureLifecycleService.createNotSupportedError()
    }
  }

  // Finds the handler only if newLongPair(sessionId, correlationId) equals the key
  // pairWithRequestId built at start; otherwise the lookup yields null, which is passed on with
  // both ids.
  @Throws(RemoteException::class)
  override suspend fun handleStopSession(
      sessionId: Long,
      correlationId: Long
  ): Status? =
      SecureLifecycleService.invokeOrSessionNotFound(
          sessionMap[SecureLifecycleService.newLongPair(sessionId, correlationId)],
          sessionId,
          correlationId) as Status?
}
