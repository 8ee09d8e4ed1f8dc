/*
 * Serves notification requests for the platform service binding. handleRequest routes each request
 * by name to one of two paths: a Graph API POST that triggers a server-side notification, or an
 * on-device notification handler gated by config flags and a per-request package list.
 * Collaborators come lazily from GraphClientFactory on first use. The device handler is also
 * driven by the create, destroy and app-teardown hooks. Sessions are not supported: starting one
 * returns an error response and stopping one reports success.
 */
package horizon.platform.service.notifications

import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.ProviderResult
import app.broadcast.BooleanHolderFactory
import app.broadcast.ProviderErrors
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import android.annotation.SuppressLint
import android.os.RemoteException
import com.facebook.ultralight.Inject
import horizon.platform.service.notifications.transport.v1.TriggerNotification
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import kotlinx.serialization.json.Json

/**
 * Provider for the NotificationsService requests.
 */

@SuppressLint("LongLogTag, NewApi")
class NotificationsServiceProvider @Inject constructor() :
    BasePlatformServiceProvider() {

  /**
   * Resolved and cast on first access with no locking (LazyThreadSafetyMode.NONE); a factory
   * object of another type fails the cast with ClassCastException at that moment.
   */
  private val graphApiClient by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
  }

  private val deviceNotification by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.DEVICE_NOTIFICATION) as DeviceNotification
  }

  private val qplLogger by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.NOTIFICATIONS_QPL_LOGGER) as NotificationsQplLogger
  }

  /**
   * Looked up by request name to get the allowed caller packages, read from NotificationsModule on
   * first use.
   */
  private val restrictedToPackages by lazy(LazyThreadSafetyMode.NONE) {
    NotificationsModule.getRestrictedToPackages()
  }

  /**
   * The deviceNotification call is allowed when the device notification API or development
   * mode is enabled, and the caller's package is in the restricted-packages list for this
   * request. A missing or empty list allows every package.
   */
  private suspend fun deviceNotification(
      context: RequestContext,
      request: Request,
  ): Response? {
    // A missing entry counts as an empty list; e.g. a list of "x.y" with caller "a.b" gives false,
    // so the method returns null.
    val allowed = (restrictedToPackages[DEVICE_NOTIFICATION] ?: emptyList()).let {
      it.isEmpty() || it.contains(context.packageName)
    }
    // Either flag is enough, but the package check always applies; a null result goes straight
    // back out of handleRequest.
    return  if ((isDeviceNotificationAPIEnabled || isDevelopmentModeEnabled) && allowed) {
      deviceNotification.deviceNotification(context, request)
    } else {
      null
    }
  }

  private fun isError(result: ProviderResult): Boolean = result is GraphResponseError

  private fun makeHttpPostRequest(
      name: String,
      userAuthToken: String,
      endpoints: List<String>,
      params: MutableMap<String, String>,
      data: Map<String, String>? = null,
  ): Response = ProviderResult.toResponse(graphApiClient.post(userAuthToken, endpoints, params, data))

  /**
   * Any exception, including request.data that does not decode into TriggerNotification, becomes
   * an internal error response instead of propagating.
   */
  private fun triggerNotification(context: RequestContext, request: Request): Response =
      try {
        val params = mutableMapOf<String, String>()
        // Unknown fields in the payload are skipped rather than failing the decode.
        val json = Json { ignoreUnknownKeys = true }
        val notifRequest = json
            .decodeFromString(
                TriggerNotification.serializer(),
                request.data
            )

        // Each user id is wrapped in double quotes before formatting; with no ids, recipient_ids
        // is sent as an empty string.
        val recipientIdsString = if (notifRequest.userIds.isEmpty()) {
          ""
        } else {
          SecureLifecycleService.formatIterableList(notifRequest.userIds.map { "\"${it}\"" })
        }
        params["recipient_ids"] = recipientIdsString
        params["notif_request"] = notifRequest.requestId

        // The endpoint path is the request id followed by triggered_notifs_with_text_map; the
        // client result is converted through ProviderResult.toResponse.
        makeHttpPostRequest(
            "triggerNotification",
            context.userAuthToken,
            listOf(notifRequest.requestId, "triggered_notifs_with_text_map"),
            params)
      } catch (e: Exception) {
        ProviderErrors.createInternalError(e)
      }


  /**
   * deviceNotification is first touched after base setup and initApplication, so it is resolved
   * from the factory here and then started.
   */
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    deviceNotification.onCreate()
  }

  override fun doDestroy() {
    super.doDestroy()
    deviceNotification.onDestroy()
  }

  override val isProviderEnabled: Boolean by BooleanHolderFactory.create(GraphClientConfig.NOTIFICATIONS_PROVIDER_ENABLED)

  /**
   * Config-backed flags read through BooleanHolderFactory; these two gate only device_notification
   * requests.
   */
  val isDeviceNotificationAPIEnabled: Boolean by BooleanHolderFactory.create(GraphClientConfig.DEVICE_NOTIFICATION_API_ENABLED)
  val isDevelopmentModeEnabled: Boolean by BooleanHolderFactory.create(GraphClientConfig.NOTIFICATIONS_DEVELOPMENT_MODE_ENABLED)

  /**
   * Only device_notification declares expected status codes, the four payload and launch errors;
   * every other name, trigger_notification included, gets an empty set.
   */
  override fun getExpectedStatusCodes(requestName: String, apiVersion: Int): Set<Int> {
    return when (requestName) {
      DEVICE_NOTIFICATION ->
          setOf(
              NotificationsStatusCode.INVALID_PAYLOAD.code,
              NotificationsStatusCode.MISSING_TITLE.code,
              NotificationsStatusCode.MISSING_MESSAGE.code,
              NotificationsStatusCode.LAUNCH_ACTIVITY_NOT_EXIST.code,
          )
      else -> emptySet()
    }
  }

  override suspend fun handleAppTeardown(
      packageName: String,
  ): Status {
    // Teardown for the package is delegated to SecureLifecycleService together with the device
    // handler.
    return SecureLifecycleService.teardownApp(deviceNotification, packageName)
  }

  override suspend fun handleRequest(
      context: RequestContext,
      request: Request,
  ): Response? =
      when (request.name) {
        TRIGGER_NOTIFICATION -> triggerNotification(context, request)
        DEVICE_NOTIFICATION -> deviceNotification(context, request)
        else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
      }

  /**
   * Every start request gets a not-supported error, since no session is ever opened.
   */
  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      context: RequestContext,
      request: Request,
      callback: ISessionCallback,
  ): Response = SecureLifecycleService.createNotSupportedError()

  @Throws(RemoteException::class)
  override suspend fun handleStopSession(handleAsLong: Long, handleAsLong1: Long): Status {
    // Reports success for any pair of handles, as there is no session state to release.
    return Status.Success()
  }

  /**
   * Request names matched in handleRequest and getExpectedStatusCodes; DEVICE_NOTIFICATION also
   * keys the package restriction lookup.
   */
  companion object {
    const val TAG = "NotificationsServiceProvider"
    const val TRIGGER_NOTIFICATION = "trigger_notification"
    const val DEVICE_NOTIFICATION = "device_notification"
  }
}
