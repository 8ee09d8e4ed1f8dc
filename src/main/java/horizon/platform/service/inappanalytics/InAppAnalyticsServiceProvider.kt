/*
 * Routes named analytics requests to one of twelve handler objects and drives those handlers
 * through the provider's create, destroy and app-teardown lifecycle. Each handler comes from
 * GraphClientFactory by its own config id through a LazyFactory delegate, and is cast to its
 * expected type. handleRequest matches request.name against the companion's request ids and calls
 * a private suspend wrapper, which passes the context and request to the handler unchanged. A name
 * that matches no id gets a not-supported error. Starting a session is not supported, and stopping
 * one always reports success.
 */
package horizon.platform.service.inappanalytics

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
class InAppAnalyticsServiceProvider @Inject constructor() : BasePlatformServiceProvider() {

  /**
   * Each request id is compared for equality with request.name in handleRequest. Two ids with the
   * same value would leave the later branch unreachable, because a when expression takes the first
   * match.
   */
  companion object {
    const val TAG = "InAppAnalyticsServiceProvider"

    // Supported Request Ids.
    const val OPEN_SEGMENT = "open_segment"
    const val QUEUE_SEGMENT_EVENT = "queue_segment_event"
    const val INCREMENT_EVENT_COUNTER = "increment_event_counter"
    const val QUEUE_METRIC_EVENT = "queue_metric_event"
    const val CREATE_EVENT_COUNTER = "create_event_counter"
    const val GET_ALL_SEGMENTS = "get_all_segments"
    const val SEND_EVENT = "send_event"
    const val CLOSE_ALL_OPEN_SEGMENTS = "close_all_open_segments"
    const val SEND_EVENT_COUNTER = "send_event_counter"
    const val CLOSE_SEGMENT = "close_segment"
    const val GET_EVENT_COUNTER = "get_event_counter"
    const val GET_ALL_EVENT_COUNTER_NAMES = "get_all_event_counter_names"

  }

  /**
   * The delegate's block looks up the handler by its id and casts it with as. If a different type
   * is registered under that id, the block throws ClassCastException when it runs, not when the
   * class is constructed. Every handler property below follows this pattern with its own id.
   */
  private val closeAllOpenSegments : CloseAllOpenSegments by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.CLOSE_ALL_OPEN_SEGMENTS_ID) as CloseAllOpenSegments
  }
  private val closeSegment : CloseSegment by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.CLOSE_SEGMENT_ID) as CloseSegment
  }
  private val createEventCounter : CreateEventCounter by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.CREATE_EVENT_COUNTER_ID) as CreateEventCounter
  }
  private val getAllEventCounterNames : GetAllEventCounterNames by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.GET_ALL_EVENT_COUNTER_NAMES_ID) as GetAllEventCounterNames
  }
  private val getAllSegments : GetAllSegments by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.GET_ALL_SEGMENTS_ID) as GetAllSegments
  }
  private val getEventCounter : GetEventCounter by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.GET_EVENT_COUNTER_ID) as GetEventCounter
  }
  private val incrementEventCounter : IncrementEventCounter by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.INCREMENT_EVENT_COUNTER_ID) as IncrementEventCounter
  }
  private val openSegment : OpenSegment by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.OPEN_SEGMENT_ID) as OpenSegment
  }
  private val queueMetricEvent : QueueMetricEvent by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.QUEUE_METRIC_EVENT_ID) as QueueMetricEvent
  }
  private val queueSegmentEvent : QueueSegmentEvent by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.QUEUE_SEGMENT_EVENT_ID) as QueueSegmentEvent
  }
  private val sendEvent : SendEvent by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.SEND_EVENT_ID) as SendEvent
  }
  private val sendEventCounter : SendEventCounter by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.SEND_EVENT_COUNTER_ID) as SendEventCounter
  }

  private val qplLogger : InAppAnalyticsQplLogger by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.IN_APP_ANALYTICS_QPL_LOGGER) as InAppAnalyticsQplLogger
  }

  /**
   * The enabled flag is read through BooleanHolderFactory keyed by IN_APP_ANALYTICS_PROVIDER_ENABLED instead of
   * being fixed in this class.
   */
  override val isProviderEnabled : Boolean by BooleanHolderFactory.create(
      GraphClientConfig.IN_APP_ANALYTICS_PROVIDER_ENABLED)

  /**
   * Each wrapper forwards both arguments unchanged and returns the handler's Response. The wrapper
   * adds no checks or logging, so any validation of the request happens inside the handler.
   */
  private suspend fun closeAllOpenSegments(requestContext: RequestContext, request: Request): Response =
      closeAllOpenSegments.closeAllOpenSegments(requestContext, request)

  private suspend fun closeSegment(requestContext: RequestContext, request: Request): Response =
      closeSegment.closeSegment(requestContext, request)

  private suspend fun createEventCounter(requestContext: RequestContext, request: Request): Response =
      createEventCounter.createEventCounter(requestContext, request)

  private suspend fun getAllEventCounterNames(requestContext: RequestContext, request: Request): Response =
      getAllEventCounterNames.getAllEventCounterNames(requestContext, request)

  private suspend fun getAllSegments(requestContext: RequestContext, request: Request): Response =
      getAllSegments.getAllSegments(requestContext, request)

  private suspend fun getEventCounter(requestContext: RequestContext, request: Request): Response =
      getEventCounter.getEventCounter(requestContext, request)

  /**
   * This is the only wrapper typed Response?. A null from the handler goes straight out of
   * handleRequest as a null response.
   */
  private suspend fun incrementEventCounter(requestContext: RequestContext, request: Request): Response? =
      incrementEventCounter.incrementEventCounter(requestContext, request)

  private suspend fun openSegment(requestContext: RequestContext, request: Request): Response =
      openSegment.openSegment(requestContext, request)

  private suspend fun queueMetricEvent(requestContext: RequestContext, request: Request): Response =
      queueMetricEvent.queueMetricEvent(requestContext, request)

  private suspend fun queueSegmentEvent(requestContext: RequestContext, request: Request): Response =
      queueSegmentEvent.queueSegmentEvent(requestContext, request)

  private suspend fun sendEvent(requestContext: RequestContext, request: Request): Response =
      sendEvent.sendEvent(requestContext, request)

  private suspend fun sendEventCounter(requestContext: RequestContext, request: Request): Response =
      sendEventCounter.sendEventCounter(requestContext, request)

  /**
   * The base class is created first, then the application is registered with
   * SecureLifecycleService, and only then does each handler get onCreate. Each handler is read
   * from its delegate here, so its factory lookup runs during creation at the latest.
   */
  override fun doCreate() {
    super.doCreate()
        SecureLifecycleService.initApplication(this)
    closeAllOpenSegments.onCreate()
    closeSegment.onCreate()
    createEventCounter.onCreate()
    getAllEventCounterNames.onCreate()
    getAllSegments.onCreate()
    getEventCounter.onCreate()
    incrementEventCounter.onCreate()
    openSegment.onCreate()
    queueMetricEvent.onCreate()
    queueSegmentEvent.onCreate()
    sendEvent.onCreate()
    sendEventCounter.onCreate()
  }

  /**
   * The base class is destroyed before the handlers get onDestroy. They get it in the same order
   * as in doCreate, not in reverse.
   */
  override fun doDestroy() {
  super.doDestroy()
    closeAllOpenSegments.onDestroy()
    closeSegment.onDestroy()
    createEventCounter.onDestroy()
    getAllEventCounterNames.onDestroy()
    getAllSegments.onDestroy()
    getEventCounter.onDestroy()
    incrementEventCounter.onDestroy()
    openSegment.onDestroy()
    queueMetricEvent.onDestroy()
    queueSegmentEvent.onDestroy()
    sendEvent.onDestroy()
    sendEventCounter.onDestroy()
  }

  /**
   * The handler calls are suspend calls, so each one finishes before the next begins. Eleven
   * handlers are notified directly, and any value they return is not used. sendEventCounter is
   * handed to SecureLifecycleService.teardownApp instead, and that call's Status is the only
   * result the caller sees.
   */
  override suspend fun handleAppTeardown(appName: String) : Status {
  closeAllOpenSegments.handleAppTeardown(appName)
  closeSegment.handleAppTeardown(appName)
  createEventCounter.handleAppTeardown(appName)
  getAllEventCounterNames.handleAppTeardown(appName)
  getAllSegments.handleAppTeardown(appName)
  getEventCounter.handleAppTeardown(appName)
  incrementEventCounter.handleAppTeardown(appName)
  openSegment.handleAppTeardown(appName)
  queueMetricEvent.handleAppTeardown(appName)
  queueSegmentEvent.handleAppTeardown(appName)
  sendEvent.handleAppTeardown(appName)

    return SecureLifecycleService.teardownApp(sendEventCounter, appName)
  }

  override suspend fun handleRequest(requestContext: RequestContext,
      request: Request): Response? {
    // This when has no else branch, so an unmatched name falls through to the error below. For
    // example, a request named "close_segment" reaches closeSegment, while "Close_Segment" matches
    // nothing, because the comparison is case-sensitive.
    when (request.name) {
      OPEN_SEGMENT -> return openSegment(requestContext, request)
      QUEUE_SEGMENT_EVENT -> return queueSegmentEvent(requestContext, request)
      INCREMENT_EVENT_COUNTER -> return incrementEventCounter(requestContext, request)
      QUEUE_METRIC_EVENT -> return queueMetricEvent(requestContext, request)
      CREATE_EVENT_COUNTER -> return createEventCounter(requestContext, request)
      GET_ALL_SEGMENTS -> return getAllSegments(requestContext, request)
      SEND_EVENT -> return sendEvent(requestContext, request)
      CLOSE_ALL_OPEN_SEGMENTS -> return closeAllOpenSegments(requestContext, request)
      SEND_EVENT_COUNTER -> return sendEventCounter(requestContext, request)
      CLOSE_SEGMENT -> return closeSegment(requestContext, request)
      GET_EVENT_COUNTER -> return getEventCounter(requestContext, request)
      GET_ALL_EVENT_COUNTER_NAMES -> return getAllEventCounterNames(requestContext, request)
    }

    // This line is reached only when no request id matched. The error is built from the request
    // itself, so its details can reflect the name that was rejected.
    return SecureLifecycleService.createNotSupportedErrorForRequest(request)
  }

  @Throws(RemoteException::class)
  override suspend fun handleStartSession(requestContext: RequestContext, request: Request,
      callback: ISessionCallback): Response {
    // The request and callback are not used. Every session start gets the same not-supported
    // error, whatever its input.
    return SecureLifecycleService.createNotSupportedError()
  }

  @Throws(RemoteException::class)
  override suspend fun handleStopSession(sessionId: Long, stopTime: Long): Status {
    // sessionId and stopTime are ignored, so this reports success even for an id that was never
    // started. That is consistent with handleStartSession never creating a session.
    return Status.Success()
  }
}
