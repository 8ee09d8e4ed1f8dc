/*
 * Registers a headset notification target for a calling app through a GraphQL mutation and returns
 * the new target ID as a small JSON string. Collaborators (telemetry logger, executor, token
 * fetcher, HTTP client, QPL logger) are created lazily, the last four through GraphClientFactory.
 * The register call validates the app id, fetches a client token, initializes the executor, builds
 * the device/app input, runs the mutation synchronously and digs the ID out of nested response
 * fields. Every outcome logs a telemetry success or failure event and returns a Response from
 * inside the QPL logging wrapper.
 */
package horizon.platform.service.pushnotification

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.annotation.VisibleForTesting

import app.broadcast.ActionType
import app.broadcast.CallInputHolder
import app.broadcast.CreateTargetResponseType
import app.broadcast.GraphQLExecutor
import app.broadcast.GraphQLRequest
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.HttpClient
import app.broadcast.LazyFactory
import app.broadcast.ProviderErrorCode
import app.broadcast.GraphQLFailure
import app.broadcast.GraphQLSuccess
import app.broadcast.RequestContext
import app.broadcast.ResponseField
import app.broadcast.TokenFetcher

import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import dalmelio.supplement.hzplatformclientcore.telemetrylogger.HorizonPlatformEventWrapperLogger
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.LogEventData

import com.facebook.graphql.calls.GraphQlCallInput
import com.horizon.notification.CreateHeadsetNotificationTargetResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The class-level runBlocking suppression covers the blocking wait on the mutation inside
 * register.
 */
@SuppressLint("NewApi, UseOfRunBlocking")
@VisibleForTesting
class RegisterImpl(val context: Context) : Register {
    companion object {
        const val TAG = "RegisterImpl"

        /**
         * The client token is always fetched for these fixed providers values, not for the
         * caller's app id or package.
         */
        const val HORIZON_PLATFORM_PROVIDERS_OC_APP_ID = "YOUR_OC_APP_ID"
        const val HORIZON_PLATFORM_PROVIDERS_PACKAGE_NAME = "horizon.platform.providers"
        /**
         * The same key is read from the mutation response and written into the success JSON, so
         * callers receive {"id": ...}.
         */
        const val ID_JSON_NAME = "id"
        const val REGISTER_FAILURE_EVENT = "PUSH_NOTIFICATION_REGISTER_FAILURE"
        const val REGISTER_SUCCESS_EVENT = "PUSH_NOTIFICATION_REGISTER_SUCCESS"
    }

    /**
     * The constructor requires an Application; any other Context fails this cast when the object
     * is built.
     */
    private val application: Application = context as Application

    private val telemetryLogger: HorizonPlatformEventWrapperLogger by LazyFactory.create(ActionType.LAZY_INIT) {
        HorizonPlatformEventWrapperLogger()
    }

    /**
     * Each lazy property resolves its collaborator from GraphClientFactory only on first access
     * and casts it to the expected type.
     */
    internal val graphQLExecutor: GraphQLExecutor by LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.GRAPHQL_EXECUTOR) as GraphQLExecutor
    }

    internal val tokenFetcher: TokenFetcher by LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.TOKEN_FETCHER) as TokenFetcher
    }

    internal val okHttpClient: HttpClient by LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.OK_HTTP_CLIENT) as HttpClient
    }

    private val qplLogger: PushNotificationQplLogger by LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.PUSH_NOTIFICATION_QPL_LOGGER) as PushNotificationQplLogger
    }

    /**
     * Prefers the device serial and falls back to the ANDROID_ID secure setting; returns null if
     * both lookups fail.
     */
    @SuppressLint("HardwareIds")
    internal fun getAndroidId(context: Context): String? {
        val deviceSerial = try {
            Build.getSerial()
        } catch (e: SecurityException) {
            Log.e(TAG, "Failed to get the device serial", e)
            null
        }
        // A serial of "unknown", blank or null (including after a SecurityException) falls
        // through, e.g. "unknown" leads to the ANDROID_ID lookup.
        if (deviceSerial != null && !deviceSerial.isBlank() && deviceSerial != "unknown") {
            return deviceSerial
        }
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get android id", e)
            null
        }
    }

    /**
     * Helper method to log telemetry events for push notification registration.
     */
    internal fun logTelemetryEvent(
        eventName: String,
        code: Int,
        message: String?,
        packageName: String,
        appId: String,
    ) {
        // Only the code, message, package name and app id are filled; the other LogEventData
        // positions are left null.
        telemetryLogger.log(
            eventName, LogEventData(
                null, code, message, null, null, packageName, appId
            )
        )
    }

    /**
     * Accessing the property forces the lazy token fetcher to be created at startup rather than on
     * the first register call.
     */
    override fun onCreate() {
        // Touch the token fetcher so it gets created
        tokenFetcher
    }

    override fun onDestroy() {
        // Clear the executor's client
        tokenFetcher
        // Dropping the client here is not permanent for later registrations, since register calls
        // initialize on the executor before each mutation.
        graphQLExecutor.graphClient = null
    }

    /**
     * No per-app state is held here, so teardown has nothing to release.
     */
    override fun handleAppTeardown(packageName: String) {

    }

    /**
     * A method to register a notification target and return the target ID.
     *
     * Errors while initializing or executing the request are returned to the caller as an error response.
     *
     * @param requestContext The caller's request context, which includes the caller's app id.
     * @return A Register Response containing the target notification ID, or error information.
     */
    override suspend fun register(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        // Both values come from the caller's context and are attached to every telemetry event
        // below.
        val appId = requestContext.appId
        val packageName = requestContext.packageName

        // Every branch of the block returns its Response through the labeled return, so the
        // wrapper always receives a result.
        return qplLogger.performRegistrationWithLogging(
            appId,
            packageName,
        ) {
            // Validate required parameters
            if (appId.isBlank()) {
                Log.e(TAG, "Error: App id is empty or blank.")
                val message = "Error: App id is empty or blank."
                val errorCode = PushNotificationStatusCode.APP_ID_EMPTY_OR_BLANK.code
                logTelemetryEvent(
                    REGISTER_FAILURE_EVENT, errorCode, message, packageName, appId
                )
                return@performRegistrationWithLogging Response.Error(errorCode, message)
            }

            // Init GraphQL executor
            try {
                // A null token is passed on as an empty string rather than failing at this point.
                val clientToken =
                    tokenFetcher.fetchToken(
                        HORIZON_PLATFORM_PROVIDERS_OC_APP_ID, HORIZON_PLATFORM_PROVIDERS_PACKAGE_NAME
                    ) ?: ""
                // Any exception from fetching the token or initializing the executor ends the call
                // with error 1004 before the mutation is built.
                graphQLExecutor.initialize(application, okHttpClient, clientToken)
            } catch (e: Exception) {
                val errorMessage = ProviderErrorCode.ProviderInitializationFailed.defaultMessage()
                Log.e(TAG, errorMessage, e)
                logTelemetryEvent(
                    REGISTER_FAILURE_EVENT,
                    1004,
                    errorMessage,
                    packageName,
                    appId
                )
                return@performRegistrationWithLogging Response.Error(
                    1004, errorMessage
                )
            }

            // Build the input.
            val inputHolder = CallInputHolder()
            // The device value may be null when getAndroidId finds neither a serial nor an
            // ANDROID_ID.
            val deviceInput = GraphQlCallInput.FACTORY.create().apply {
                addParam("device", getAndroidId(application))
                addParam("app", appId)
            }
            val callInput = inputHolder.mCallInput
            // Reuses existing params on the holder's call input, or creates and attaches new ones,
            // so the device/app input is nested under params.
            val params = callInput.params ?: GraphQlCallInput.FACTORY.create().also { callInput.params = it }
            params.addInput(deviceInput)

            // Create the GraphQLRequest object that will be executed.
            val registrationRequest = GraphQLRequest<CreateHeadsetNotificationTargetResponse>(
                "CreateHeadsetNotificationTarget",
                inputHolder,
                CreateTargetResponseType::class.java,
                null,
                null,
                true,
                "oculus-android-oculus-schema",
            )

            // Execute the request and handle the response.
            val result = runBlocking(Dispatchers.Default) {
                // runBlocking on Dispatchers.Default blocks the current thread until execute
                // returns a success or failure result.
                graphQLExecutor.execute<CreateHeadsetNotificationTargetResponse>(
                    "CreateHeadsetNotificationTargetMutation", registrationRequest
                )
            }
            when (result) {
                is GraphQLSuccess<CreateHeadsetNotificationTargetResponse> -> {
                    val responseField =
                        result.result.data
                    // Walks data, then xoc_create_headset_notification_target, then
                    // headset_notification_target; a missing field at any level, or an id that is
                    // JSON null, yields a null targetId.
                    val targetId = responseField?.getField(
                        "xoc_create_headset_notification_target", ResponseField::class.java
                    )?.getField(
                        "headset_notification_target", ResponseField::class.java
                    )?.json?.takeUnless { it.isNull(ID_JSON_NAME) }?.optString(ID_JSON_NAME)
                    // A non-blank ID such as "abc" leads to Success with {"id":"abc"}; null, "" or
                    // "  " leads to the TARGET_ID_EMPTY_OR_BLANK error.
                    if (targetId.isNullOrBlank().not()) {
                        logTelemetryEvent(
                            REGISTER_SUCCESS_EVENT, 0, null, packageName, appId
                        )
                        val idJson = buildJsonObject {
                            put(ID_JSON_NAME, targetId)
                        }
                        return@performRegistrationWithLogging Response.Success(idJson.toString())
                    } else {
                        // Target ID is null or blank.
                        val message = "Error: Notification Target id is null or blank."
                        Log.e(TAG, message)
                        val errorCode = PushNotificationStatusCode.TARGET_ID_EMPTY_OR_BLANK.code
                        logTelemetryEvent(
                            REGISTER_FAILURE_EVENT, errorCode, message, packageName, appId
                        )
                        // Unlike the blank-app-id and initialization errors, the response-level
                        // errors pass an explicit empty error map.
                        val errorList = emptyMap<String, kotlinx.serialization.json.JsonElement>()
                        return@performRegistrationWithLogging Response.Error(
                            errorCode, message, errorList
                        )
                    }
                }

                is GraphQLFailure -> {
                    // A transport or GraphQL failure is logged with its throwable but reported to
                    // the caller only as a status code and fixed message.
                    val message = "Error: Failed to register notification."
                    Log.e(TAG, message, result.throwable)
                    val errorCode = PushNotificationStatusCode.REGISTER_NOTIFICATION_FAILED.code
                    logTelemetryEvent(
                        REGISTER_FAILURE_EVENT, errorCode, message, packageName, appId
                    )
                    val errorList = emptyMap<String, kotlinx.serialization.json.JsonElement>()
                    return@performRegistrationWithLogging Response.Error(
                        errorCode, message, errorList
                    )
                }
            }
        }
    }
}
