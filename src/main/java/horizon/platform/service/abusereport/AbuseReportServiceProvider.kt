/*
 * Routes requests from the platform binding to three content-reporting components and tracks
 * report-button sessions. The components are fetched lazily from GraphClientFactory. doCreate,
 * doDestroy and app teardown pass each lifecycle event on to all three of them. One-shot requests
 * are dispatched by name to the report-flow or request-handled component. A report-button session
 * start stores a stop function in sessionMap, which handleStopSession later finds by the (pid,
 * tid) pair.
 */
package horizon.platform.service.abusereport

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.BooleanHolderFactory
import app.broadcast.GraphClientFactory
import app.broadcast.GraphClientConfig
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import com.facebook.ultralight.Inject
import horizon.platform.service.abusereport.AbuseReportStatusCode.INVALID_OBJECT_TYPE
import horizon.platform.service.abusereport.AbuseReportStatusCode.INVALID_RESULT_RECEIVER
import horizon.platform.service.abusereport.AbuseReportStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR
import horizon.platform.service.abusereport.AbuseReportStatusCode.MISSING_CONTENT_ID
import horizon.platform.service.abusereport.AbuseReportStatusCode.MISSING_OBJECT_TYPE
import horizon.platform.service.abusereport.AbuseReportStatusCode.NULL_ABUSE_REPORT_OPTIONS
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

/**
 * Abuse Report Service Provider Class.
 *
 * <p>Provides reporting functionality for various types of content.
 */
@SuppressLint("LongLogTag, NewApi")
class AbuseReportServiceProvider @Inject constructor() : BasePlatformServiceProvider() {
  /**
   * Fetched from the factory and cast on first access; LazyThreadSafetyMode.NONE adds no locking,
   * and the cast throws ClassCastException if the factory returns another type.
   */
  private val launchAdvancedReportFlow: LaunchAdvancedReportFlow by
      lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.LAUNCH_ADVANCED_REPORT_FLOW) as LaunchAdvancedReportFlow
      }

  private val reportButtonPressed: ReportButtonPressed by
      lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.REPORT_BUTTON_PRESSED) as ReportButtonPressed
      }

  private val reportRequestHandled: ReportRequestHandled by
      lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.REPORT_REQUEST_HANDLED) as ReportRequestHandled
      }

  private val qplLogger: AbuseReportQplLogger by
      lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.ABUSE_REPORT_QPL_LOGGER) as AbuseReportQplLogger
      }

  /**
   * Maps a session key pair to the function that ends that session, and keeps insertion order
   * because it is a LinkedHashMap.
   */
  val sessionMap: MutableMap<Pair<Long, Long>, (Long, Long) -> Status> =
      LinkedHashMap()

  private fun reportButtonPressedStartSession(
      context: RequestContext,
      request: Request,
      sessionCallback: ISessionCallback
  ) =
      reportButtonPressed.reportButtonPressedStartSession(context, request, sessionCallback)

  private fun reportButtonPressedStopSession(pid: Long, tid: Long) =
      reportButtonPressed.reportButtonPressedStopSession(pid, tid)

  private suspend fun launchAdvancedReportFlow(
      context: RequestContext,
      request: Request
  ) = launchAdvancedReportFlow.launchAdvancedReportFlow(context, request)

  private suspend fun reportRequestHandled(context: RequestContext, request: Request) =
      reportRequestHandled.reportRequestHandled(context, request)

  override fun doCreate() {
    super.doCreate()
    // Runs before any component's onCreate, so the application is initialized first; touching each
    // component here also builds it through its lazy delegate.
    SecureLifecycleService.initApplication(this)

    launchAdvancedReportFlow.onCreate()
    reportButtonPressed.onCreate()
    reportRequestHandled.onCreate()
  }

  override fun doDestroy() {
    super.doDestroy()

    launchAdvancedReportFlow.onDestroy()
    reportButtonPressed.onDestroy()
    reportRequestHandled.onDestroy()
  }

  /**
   * Chooses the status codes allowed for a request type, so the report-flow request accepts five
   * codes and the button-press request accepts one. The request-handled type and any other name
   * fall to else and get an empty set.
   */
  override fun getExpectedStatusCodes(requestType: String, maxCode: Int): Set<Int> =
      when (requestType) {
        LAUNCH_ADVANCED_REPORT_FLOW ->
            setOf(
                MISSING_CONTENT_ID.code,
                MISSING_OBJECT_TYPE.code,
                INVALID_OBJECT_TYPE.code,
                LAUNCH_DEEPLINK_INTENT_ERROR.code,
                NULL_ABUSE_REPORT_OPTIONS.code)
        REPORT_BUTTON_PRESSED -> SecureLifecycleService.singletonSet(INVALID_RESULT_RECEIVER.code)
        else -> emptySet()
      }

  /**
   * The first two components are only notified, and the returned status comes from the teardownApp
   * call that receives the request-handled component.
   */
  override suspend fun handleAppTeardown(packageName: String): Status? {
    launchAdvancedReportFlow.handleAppTeardown(packageName)
    reportButtonPressed.handleAppTeardown(packageName)
    return SecureLifecycleService.teardownApp(reportRequestHandled, packageName)
  }

  /**
   * REPORT_BUTTON_PRESSED is missing from this when, so as a one-shot request it gets the
   * not-supported error and is accepted only through handleStartSession.
   */
  override suspend fun handleRequest(context: RequestContext, request: Request): Response? =
      when (request.name) {
        LAUNCH_ADVANCED_REPORT_FLOW -> launchAdvancedReportFlow(context, request)
        REPORT_REQUEST_HANDLED -> reportRequestHandled(context, request)
        else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
      }

  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      context: RequestContext,
      request: Request,
      callback: ISessionCallback
  ): Response? =
      when (request.name) {
        // The stop function is stored before the session starts, so the entry already exists if
        // reportButtonPressedStartSession throws RemoteException.
        REPORT_BUTTON_PRESSED ->
            SecureLifecycleService.pairWithRequestId(context, request).let { key ->
              sessionMap.put(key, ::reportButtonPressedStopSession)
              reportButtonPressedStartSession(context, request, callback)
            }
        else -> SecureLifecycleService.createNotSupportedError()
      }

  @Throws(RemoteException::class)
  override suspend fun handleStopSession(pid: Long, tid: Long): Status? =
      SecureLifecycleService.newLongPair(pid, tid).let {
        // Looks up the stop function by a pair built from pid and tid; a missing entry passes
        // null, and invokeOrSessionNotFound receives the same ids.
        SecureLifecycleService.invokeOrSessionNotFound(sessionMap[it], pid, tid) as Status?
      }

  /**
   * Read through a delegate, so each access asks the BooleanHolderFactory holder instead of
   * storing a fixed value.
   */
  override val isProviderEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.ABUSE_REPORT_PROVIDER_ENABLED)

  companion object {
    const val TAG = "AbuseReportServiceProvider"

    // Request names compared with request.name in handleRequest and handleStartSession, and with
    // requestType in getExpectedStatusCodes.
    const val LAUNCH_ADVANCED_REPORT_FLOW = "launch_advanced_report_flow"

    const val REPORT_BUTTON_PRESSED = "report_button_pressed"

    const val REPORT_REQUEST_HANDLED = "report_request_handled"
  }
}
