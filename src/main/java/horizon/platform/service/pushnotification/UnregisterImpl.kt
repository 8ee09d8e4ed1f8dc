/*
 * Removes this device's push-notification target on the server by sending a GraphQL delete
 * mutation keyed by device serial, caller package and app id, then maps the outcome to a Response.
 * Collaborators come from GraphClientFactory lazily, on first property read. onCreate fetches a
 * token and initializes the executor that unregister relies on, and onDestroy clears the
 * executor's graph client, so onCreate must run before unregister. Each unregister attempt runs
 * inside the QPL logger wrapper and also records a success or failure telemetry event.
 */
package horizon.platform.service.pushnotification

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log

import app.broadcast.ActionType
import app.broadcast.DeleteHeadsetNotifResponse
import app.broadcast.DeleteHeadsetNotifVariables
import app.broadcast.FormatHelper
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphQLExecutor
import app.broadcast.GraphQLFailure
import app.broadcast.GraphQLRequest
import app.broadcast.GraphQLSuccess
import app.broadcast.HttpClient
import app.broadcast.LazyFactory
import app.broadcast.ProviderErrorCode
import app.broadcast.RequestContext
import app.broadcast.ResponseField
import app.broadcast.TokenFetcher

import com.facebook.graphql.calls.GraphQlCallInput

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import dalmelio.supplement.hzplatformclientcore.telemetrylogger.HorizonPlatformEventWrapperLogger
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.LogEventData

class UnregisterImpl(context: Context) : Unregister {
  val context: Context = context
  /**
   * The constructor requires an Application instance, since any other Context fails this cast with
   * ClassCastException.
   */
  private val application: Application = context as Application
  /**
   * Each Lazy runs its factory lookup once, on first read of the property delegated to it below; a
   * wrong type from the factory fails the cast at that first read, not at construction.
   */
  private val graphQLExecutorDelegate: Lazy<GraphQLExecutor> =
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.GRAPHQL_EXECUTOR) as GraphQLExecutor
      }
  private val tokenFetcherDelegate: Lazy<TokenFetcher> =
      LazyFactory.create(ActionType.LAZY_INIT) { GraphClientFactory.get(GraphClientConfig.TOKEN_FETCHER) as TokenFetcher }
  private val okHttpClientDelegate: Lazy<HttpClient> =
      LazyFactory.create(ActionType.LAZY_INIT) { GraphClientFactory.get(GraphClientConfig.OK_HTTP_CLIENT) as HttpClient }
  private val qplLoggerDelegate: Lazy<PushNotificationQplLogger> =
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.PUSH_NOTIFICATION_QPL_LOGGER) as PushNotificationQplLogger
      }
  private val telemetryLoggerDelegate: Lazy<HorizonPlatformEventWrapperLogger> =
      LazyFactory.create(ActionType.LAZY_INIT) { HorizonPlatformEventWrapperLogger() }

  private val graphQLExecutor: GraphQLExecutor by graphQLExecutorDelegate
  private val tokenFetcher: TokenFetcher by tokenFetcherDelegate
  private val okHttpClient: HttpClient by okHttpClientDelegate
  private val qplLogger: PushNotificationQplLogger by qplLoggerDelegate
  private val telemetryLogger: HorizonPlatformEventWrapperLogger by telemetryLoggerDelegate

  companion object {
    const val TAG = "UnregisterImpl"
    const val HORIZON_PLATFORM_PROVIDERS_OC_APP_ID = "YOUR_OC_APP_ID"
    const val HORIZON_PLATFORM_PROVIDERS_PACKAGE_NAME = "horizon.platform.providers"

    // Telemetry event name for logging push notification unregistration failure
    const val UNREGISTER_FAILURE_EVENT = "PUSH_NOTIFICATION_UNREGISTER_FAILURE"

    // Telemetry event name for logging push notification unregistration success
    const val UNREGISTER_SUCCESS_EVENT = "PUSH_NOTIFICATION_UNREGISTER_SUCCESS"
  }

  /**
   * A null token is passed on as an empty string, so initialization still runs. Exceptions from
   * fetching or initializing are only logged, leaving the executor uninitialized without telling
   * the caller.
   */
  override fun onCreate() {
    // Forces creation of the lazily initialized fetcher.
    tokenFetcher
    try {
      val token = tokenFetcher.fetchToken(HORIZON_PLATFORM_PROVIDERS_OC_APP_ID, HORIZON_PLATFORM_PROVIDERS_PACKAGE_NAME)
      val newAccessToken = token ?: ""
      graphQLExecutor.initialize(application, okHttpClient, newAccessToken)
    } catch (e: Exception) {
      Log.e(TAG, ProviderErrorCode.ProviderInitializationFailed.defaultMessage(), e)
    }
  }

  override fun onDestroy() {
    // Forces creation of the lazily initialized fetcher.
    tokenFetcher
    // After this, the executor has no graph client until onCreate initializes it again.
    graphQLExecutor.graphClient = null
  }

  override suspend fun unregister(requestContext: RequestContext, request: Request): Response {
    val packageName = requestContext.packageName
    val appId = requestContext.appId
    // Build.getSerial throws SecurityException without the required phone-state permission;
    // because it is called outside the logging wrapper, such an exception escapes before any QPL
    // or telemetry logging.
    val serialNumber = Build.getSerial()
    
    // The lambda's value becomes unregister's result, and the labelled return below leaves only
    // the lambda with the success response.
    return qplLogger.performUnregistrationWithLogging(
        appId = appId,
        packageName = packageName) {
          val deleteHeadsetNotifVariable = DeleteHeadsetNotifVariables()
          // All three parameters go into one input object attached to the mutation variables.
          val inputBuilder = GraphQlCallInput.FACTORY.create()
          inputBuilder.addParam("device_serial", serialNumber)
          inputBuilder.addParam("package_name", packageName)
          inputBuilder.addParam("app_id", appId)
          deleteHeadsetNotifVariable.getInput().addInput(inputBuilder)
          val graphQLRequest =
              GraphQLRequest(
                  "DeleteHeadsetNotifTargetFromAPIMutation",
                  deleteHeadsetNotifVariable,
                  DeleteHeadsetNotifResponse::class.java,
                  closeToken = null,
                  null,
                  true,
                  "oculus-android-oculus-schema")
          val graphResult =
              graphQLExecutor.execute("DeleteHeadsetNotifTargetFromAPIMutation", graphQLRequest)
          when (graphResult) {
            is GraphQLSuccess -> {
              val graphQLData = graphResult.result.data
              var errorMessage: String? = null;
              if (null != graphQLData) {
                val resultField =
                    graphQLData.getField(
                        "xoc_delete_headset_notif_target_from_api", ResponseField::class.java)
                if (null != resultField) {
                  val resultJson = resultField.json
                  // A boolean "success" is used directly; otherwise the fallback is whether optInt
                  // reads 1. For {"success": true}, {"success": 1} or {"success": "1"} the result
                  // is true, while a missing key gives optInt 0 and so false.
                  val isDeleted = resultJson.optBoolean("success", resultJson.optInt("success") == 1)
                  if (isDeleted) {
                    // Success telemetry uses status 0 and no message, and the caller receives
                    // Response.Success("true").
                    logTelemetryEvent(UNREGISTER_SUCCESS_EVENT, statusCode = 0, message = null, packageName, appId)
                    return@performUnregistrationWithLogging Response.Success("true")
                  }
                }

                // Read the error message returned by the mutation
                val errorField =
                    graphQLData.getField(
                        "xoc_delete_headset_notif_target_from_api", ResponseField::class.java)
                if (null != errorField) {
                  val errorJson = errorField.json
                  errorMessage = if (!errorJson.isNull("error")) errorJson.optString("error") else null
                }
              }
              // Reached when data is null, the field is missing, or success is false; the server's
              // error text goes only to this log, never to the caller.
              FormatHelper.logError("Unregister failed with error: ", errorMessage, TAG, null)
              val message = "Error: Failed to unregister notification."
              logTelemetryEvent(
                  UNREGISTER_FAILURE_EVENT,
                  PushNotificationStatusCode.UNREGISTER_NOTIFICATION_FAILED.code,
                  message,
                  packageName,
                  appId)
              // The caller always gets the fixed message and UNREGISTER_NOTIFICATION_FAILED code,
              // whatever the server reported.
              Response.Error(
                  PushNotificationStatusCode.UNREGISTER_NOTIFICATION_FAILED.code,
                  message)
            }
            is GraphQLFailure -> {
              // Execution failures return the same code and message as a rejected mutation, so
              // callers cannot tell the two apart; only the logged throwable differs.
              Log.e(TAG, "Error: Failed to unregister notification.", graphResult.throwable)
              val message = "Error: Failed to unregister notification."
              logTelemetryEvent(
                  UNREGISTER_FAILURE_EVENT,
                  PushNotificationStatusCode.UNREGISTER_NOTIFICATION_FAILED.code,
                  message,
                  packageName,
                  appId)
              Response.Error(
                  PushNotificationStatusCode.UNREGISTER_NOTIFICATION_FAILED.code,
                  message)
            }
          }
        }
  }

  override fun handleAppTeardown(appId: String) {
  }

  /**
   * Logs a telemetry event for push notification unregistration operations.
   */
  private fun logTelemetryEvent(
    eventName: String, statusCode: Int, message: String?, packageName: String, appId: String
  ) {
      // Fields other than status code, message, package name and app id are sent as null.
      telemetryLogger.log(
          eventName,
          LogEventData(null,
              statusCode,
              message,
              null,
              null,
              packageName,
              appId))
  }
}
