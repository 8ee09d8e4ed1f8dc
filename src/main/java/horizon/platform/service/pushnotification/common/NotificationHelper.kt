package horizon.platform.service.pushnotification.common

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.facebook.graphql.calls.GraphQlCallInput
import com.horizon.notification.CreateHeadsetNotificationTargetResponse
import horizon.platform.service.pushnotification.PushNotificationStatusCode
import kotlinx.coroutines.runBlocking
import app.broadcast.CallInputHolder
import app.broadcast.CreateTargetResponseType
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphQLExecutor
import app.broadcast.GraphQLFailure
import app.broadcast.GraphQLRequest
import app.broadcast.GraphQLSuccess
import app.broadcast.HttpClient
import app.broadcast.ProviderErrorCode
import app.broadcast.ResponseField
import app.broadcast.TokenFetcher

/**
 * Platform-specific operations for push notification registration via Graph API.
 *
 * This class encapsulates all Android service-level interactions including:
 * - GraphQLExecutor for GraphQL operations
 * - OkHttpClient for HTTP connections
 * - TokenFetcher for authentication
 */
@SuppressLint("NewApi, UseOfRunBlocking")
class NotificationHelper {

    /** Provides access to Graph API operations, initialized during [registerNotification]. */
    private val graphQLExecutor: GraphQLExecutor by lazy {
        // Created on first access, not when the helper is constructed; the default Kotlin lazy
        // mode is synchronized, so one instance exists per helper.
        GraphClientFactory.get(GraphClientConfig.GRAPHQL_EXECUTOR) as GraphQLExecutor
    }

    /** Provides HTTP client infrastructure for Graph API initialization. */
    private val okHttpClient: HttpClient by lazy {
        GraphClientFactory.get(GraphClientConfig.OK_HTTP_CLIENT) as HttpClient
    }

    /** Provides authentication token fetching for Graph API initialization. */
    private val tokenFetcher: TokenFetcher by lazy {
        GraphClientFactory.get(GraphClientConfig.TOKEN_FETCHER) as TokenFetcher
    }

    /**
     * Creates an error response.
     *
     * @param code The error code.
     * @param message The error message, "Unknown error" when null.
     * @return The error response.
     */
    private fun errorResponse(code: Int, message: String? = null) =
        PushNotificationResponse.Failure(code, message ?: "Unknown error")

    /**
     * Cleans up NotificationHelper resources.
     * Should be called when the component is no longer needed.
     */
    fun destroy() {
        // Accessing the property creates the token fetcher if it does not exist yet
        tokenFetcher
        // Clear the executor's client
        graphQLExecutor.graphClient = null
    }

    /**
     * Retrieves a device identifier for use when creating headset notification targets.
     *
     * The device serial is used when it is available; otherwise the Android ID is read.
     *
     * @param context The application context used to access system settings.
     * @return The identifier if available, or null if unable to retrieve it.
     */
    @VisibleForTesting
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? {
        val serialNumber = try {
            // Build.getSerial throws SecurityException when the caller lacks permission; a blank
            // value or the literal "unknown" is treated as absent so the Android ID is tried
            // instead.
            Build.getSerial().takeIf { it != null && it.isNotBlank() && it != "unknown" }
        } catch (e: SecurityException) {
            Log.e(TAG, "Failed to get the device serial", e)
            null
        }
        // The Android ID is read only when no usable serial was found; this can still yield null,
        // and any exception is logged and turned into null.
        return serialNumber ?: try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get android id", e)
            null
        }
    }

    /**
     * Creates the [TokenFetcher] ahead of Graph calls.
     */
    fun initialize() {
        // Accessing the property creates the token fetcher if it does not exist yet
        tokenFetcher
    }

    /**
     * Registers for push notifications by creating a headset notification target on the backend.
     *
     * This method calls the Graph API to create a notification target associated with
     * the provided application ID. The notification target ID is returned on success.
     *
     * **IMPORTANT - Return Behavior:**
     * This method returns a [PushNotificationResponse] with either a success or failure payload:
     * - When successful: a [PushNotificationResponse.Success] (e.g. notification target ID)
     * - On failure: a [PushNotificationResponse.Failure] (e.g. error code + message)
     *
     * @param application The Android Application context required to initialize the Graph API.
     * @param appId The application ID for which notifications should be registered.
     *              This identifies the target app entity on the backend.
     *
     * @return A [PushNotificationResponse] containing the result.
     *
     * @throws InterruptedException if graph API call is interrupted.
     */
    @Throws(InterruptedException::class)
    fun registerNotification(application: Application, appId: String): PushNotificationResponse {
        var errorCode: PushNotificationStatusCode
        var errorMessage: String

        // A blank app ID fails at once, before any token fetch or network call.
        if (appId.isBlank()) {
            errorMessage = Responses.MESSAGE_APP_ID_EMPTY_OR_BLANK
            Log.e(TAG, errorMessage)
            errorCode = PushNotificationStatusCode.APP_ID_EMPTY_OR_BLANK
        } else {
            try {
                // A null token is passed on as an empty string, and the executor is initialized
                // again on every registration call.
                val token = tokenFetcher.fetchToken(HORIZON_PLATFORM_PROVIDERS_OC_APP_ID, HORIZON_PLATFORM_PROVIDERS_PACKAGE_NAME) ?: ""
                graphQLExecutor.initialize(application, okHttpClient, token)
            } catch (e: Exception) {
                errorMessage = ProviderErrorCode.ProviderInitializationFailed.defaultMessage()
                Log.e(TAG, errorMessage, e)
                // Initialization failures return directly with the fixed code 1004, bypassing the
                // shared failure return at the end.
                return errorResponse(
                    1004,
                    errorMessage
                )
            }

            val inputHolder = CallInputHolder()

            // Configure and add the device information to the mutation input.
            val androidId = getAndroidId(application)
            val input = GraphQlCallInput.FACTORY.create().apply {
                // The device value may be null here when neither the serial nor the Android ID
                // could be read; it is still added.
                addParam("device", androidId)
                addParam("app", appId)
            }
            val callInput = inputHolder.mCallInput
            var params = callInput.params
            // Params are created only when the holder has none, so inputs already attached to it
            // are kept and this input is appended.
            if (params == null) {
                params = GraphQlCallInput.FACTORY.create()
                callInput.params = params
            }
            params.addInput(input)

            // Create the GraphQL request with the CreateHeadsetNotificationTarget mutation.
            val request = GraphQLRequest<CreateHeadsetNotificationTargetResponse>(
                operation = "CreateHeadsetNotificationTarget",
                variables = inputHolder,
                responseType = CreateTargetResponseType::class.java,
                closeToken = null,
                callback = null,
                requiresSchemaFetch = true,
                namespace = "oculus-android-oculus-schema"
            )

            // Execute the GraphQL mutation.
            val response = runBlocking {
                // runBlocking holds the calling thread until the mutation finishes, so calling
                // this from the main thread blocks it.
                graphQLExecutor.execute("CreateHeadsetNotificationTargetMutation", request)
            }

            when (response) {
                is GraphQLSuccess -> {
                    // Any missing link in data, then xoc_create_headset_notification_target, then
                    // headset_notification_target, then json falls through to the target-ID
                    // failure below.
                    val obj = response.result.data
                        ?.getField("xoc_create_headset_notification_target", ResponseField::class.java)
                        ?.getField("headset_notification_target", ResponseField::class.java)
                        ?.json
                    if (obj != null) {
                        // isNull is true for both a missing key and an explicit JSON null, so such
                        // ids never reach optString.
                        if (!obj.isNull("id")) {
                            // Extract the notification target ID from the response and return it.
                            val id = obj.optString("id")
                            // An empty or blank id counts as failure, the same as a missing one.
                            if (!id.isNullOrBlank()) {
                                return PushNotificationResponse.Success(id)
                            }
                        }
                    }

                    errorMessage = Responses.MESSAGE_TARGET_ID_NULL_OR_BLANK
                    Log.e(TAG, errorMessage)
                    errorCode = PushNotificationStatusCode.TARGET_ID_EMPTY_OR_BLANK
                }

                is GraphQLFailure -> {
                    errorMessage = Responses.MESSAGE_REGISTER_NOTIFICATION_FAILED
                    Log.e(TAG, errorMessage, response.throwable)
                    errorCode = PushNotificationStatusCode.REGISTER_NOTIFICATION_FAILED
                }
            }
        }

        // Every path that reaches here has set both errorCode and errorMessage, because Kotlin
        // rejects reading them otherwise.
        return PushNotificationResponse.Failure(errorCode.code, errorMessage)
    }

    companion object {
        const val TAG = "NotificationHelper"
        /**
         * Passed together with the app ID constant only to fetchToken.
         */
        const val HORIZON_PLATFORM_PROVIDERS_PACKAGE_NAME = "horizon.platform.providers"
        const val HORIZON_PLATFORM_PROVIDERS_OC_APP_ID = "<OC_APP_ID>"
    }

}
