/*
 * Sends rich-presence updates to a bound presence service and turns its numeric result codes into
 * Response objects. onCreate starts initRichPresenceAPI on an IO coroutine. That call builds a
 * PresenceApiManager whose listener stores the service interface in presenceServiceAPI when it
 * becomes available and clears it when it goes away. setRichPresence first checks two device
 * config gates, then reads that shared field, converts the app id and JSON, calls the remote
 * manager and hands the result to handleSetRichPresenceResult. Binding is asynchronous, so a call
 * made before the listener fires gets a PRESENCE_API_UNAVAILABLE error.
 */
package horizon.platform.service.grouppresence

import android.content.Context
import android.os.RemoteException
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.broadcast.ApiAvailabilityListener
import app.broadcast.CommonUtils
import app.broadcast.Preconditions
import app.broadcast.PresenceApiManager
import app.broadcast.ProviderErrorCode
import app.broadcast.RequestContext
import com.lorletix.presence.presencestate.SetRichPresenceResult
import com.lorletix.presence.stable.IPresenceServiceApi
import horizon.platform.service.provider.binding.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PresenceServiceHandlerImpl(val context: Context) : PresenceServiceHandler {
    /**
     * IO-dispatcher scope that runs the binding started by onCreate, so the caller's thread is not
     * blocked.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Set by onApiAvailable, cleared by onApiUnavailable, and read once per setRichPresence call;
     * while null, every set request fails with PRESENCE_API_UNAVAILABLE.
     */
    private var presenceServiceAPI: IPresenceServiceApi? = null
    /**
     * Keeps the most recently created manager referenced after bind is called.
     */
    private var serviceApiManager: PresenceApiManager? = null

    /**
     * Supplies the feature flags checked at the top of setRichPresence.
     */
    private val deviceConfig = GroupPresenceDeviceConfig(context)

    /**
     * Null results and code 0 count as success, each known failure code maps to its own
     * GroupPresenceStatusCode, and any other code becomes a generic provider error. The service's
     * message is used when present, otherwise a fixed default text.
     */
    private fun handleSetRichPresenceResult(
        result: SetRichPresenceResult?,
        appId: String
    ): Response {
        // A null result from the remote call is treated the same as code 0.
        if (result == null) {
            return Response.Success("Successfully set rich presence")
        }

        when (result.resultCode) {
            2 -> {
                // Example: code 2 with a null message returns errorResponse("Service or stream is
                // not connected", NOT_CONNECTED code), while the log line still prints
                // message=null.
                val errorMessage = result.message ?: "Service or stream is not connected"
                Log.e(TAG, "Failed to set rich presence: NOT_CONNECTED, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_NOT_CONNECTED.code
                )
            }
            3 -> {
                val errorMessage = result.message ?: "Failed to parse rich presence JSON"
                Log.e(TAG, "Failed to set rich presence: INVALID_INPUT, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_INVALID_INPUT.code
                )
            }
            1 -> {
                val errorMessage = result.message ?: "Unknown error"
                Log.e(TAG, "Failed to set rich presence: UNKNOWN_ERROR, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_UNKNOWN_ERROR.code
                )
            }
            4 -> {
                val errorMessage = result.message ?: "Data serialization error occurred"
                Log.e(TAG, "Failed to set rich presence: SERIALIZATION_ERROR, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_SERIALIZATION_ERROR.code
                )
            }
            5 -> {
                val errorMessage = result.message ?: "Server error from backend"
                Log.e(TAG, "Failed to set rich presence: SERVER_ERROR, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_SERVER_ERROR.code
                )
            }
            6 -> {
                val errorMessage = result.message ?: "Request timed out"
                Log.e(TAG, "Failed to set rich presence: TIMEOUT, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_TIMEOUT.code
                )
            }
            7 -> {
                val errorMessage = result.message ?: "Operation was cancelled"
                Log.e(TAG, "Failed to set rich presence: CANCELLED, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_CANCELLED.code
                )
            }
            1000 -> {
                val errorMessage = result.message ?: "GraphQL request timed out"
                Log.e(TAG, "Failed to set rich presence: GRAPHQL_TIMEOUT, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_GRAPHQL_TIMEOUT.code
                )
            }
            1001 -> {
                val errorMessage = result.message ?: "GraphQL execution failed"
                Log.e(TAG, "Failed to set rich presence: GRAPHQL_EXECUTION_EXCEPTION, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_GRAPHQL_EXECUTION_EXCEPTION.code
                )
            }
            1002 -> {
                val errorMessage = result.message ?: "Thread was interrupted"
                Log.e(TAG, "Failed to set rich presence: INTERRUPTED_EXCEPTION, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_INTERRUPTED_EXCEPTION.code
                )
            }
            1003 -> {
                val errorMessage = result.message ?: "Can't update rich presence, preferencesManager is null"
                Log.e(TAG, "Failed to set rich presence: PREFERENCES_MANAGER_NULL, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_PREFERENCES_MANAGER_NULL.code
                )
            }
            1004 -> {
                val errorMessage = result.message ?: "Can't update rich presence, pushToken is null"
                Log.e(TAG, "Failed to set rich presence: PUSH_TOKEN_NULL, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_PUSH_TOKEN_NULL.code
                )
            }
            1005 -> {
                val errorMessage = result.message ?: "Heartbeat is disabled or not migrated to Presence Service"
                Log.e(TAG, "Failed to set rich presence: HEARTBEAT_DISABLED, message=${result.message}")
                return CommonUtils.errorResponse(
                    errorMessage,
                    GroupPresenceStatusCode.SET_RICH_PRESENCE_HEARTBEAT_DISABLED.code
                )
            }
            // Returns the same success text as the null-result path.
            0 -> {
                return Response.Success("Successfully set rich presence")
            }
            else -> {
                Log.e(
                    TAG,
                    "Failed to set rich presence with unexpected result code: ${result.resultCode}, message=${result.message}"
                )
                // Example: code 42 with a null message yields ProviderUnknownError with "Failed to
                // set rich presence with unexpected result code: 42".
                return Response.commonProviderError(
                    ProviderErrorCode.ProviderUnknownError,
                    result.message ?: "Failed to set rich presence with unexpected result code: ${result.resultCode}"
                )
            }
        }
    }

    override fun onCreate() {
        // Returns right away; the API only becomes usable once the listener later receives the
        // service.
        scope.launch {
            initRichPresenceAPI()
        }
    }

    override fun onDestroy() {
    }

    /**
     * Each call builds a new manager and replaces the previous reference. initialized is set inside
     * apply, before bind is called.
     */
    override fun initRichPresenceAPI() {
        serviceApiManager = PresenceApiManager(
            context,
            object : ApiAvailabilityListener {
                // Runs when the binding delivers the service; from then on setRichPresence can
                // reach the remote manager.
                override fun onApiAvailable(service: IPresenceServiceApi) {
                    try {
                        presenceServiceAPI = service
                    } catch (e: Exception) {
                        Log.e(TAG, "Presence API not available", e)
                    }
                }

                override fun onApiUnavailable() {
                    // After this, set calls fail with PRESENCE_API_UNAVAILABLE until
                    // onApiAvailable fires again.
                    presenceServiceAPI = null
                }
            }
        ).apply { initialized = true }
        serviceApiManager?.bind()
    }

    override fun setRichPresence(
        requestContext: RequestContext,
        json: RichPresenceJSON
    ): Response {
        // Only proceed if presence service onboarding is enabled.
        if (!deviceConfig.isPresenceServiceOnboardEnabled) {
            // This response and the one for the heartbeat gate below use the same code and text,
            // so callers cannot tell which flag blocked the request.
            return Response.Error(
                GroupPresenceStatusCode.PRESENCE_API_UNAVAILABLE.code,
                "Presence service is not enabled",
                mapOf()
            )
        }

        // Only proceed if heartbeat migrated or legacy heartbeat disabled.
        if (!deviceConfig.isHeartbeatMigratedToPresenceService && !deviceConfig.isLegacyHeartbeatDisabled) {
            return Response.Error(
                GroupPresenceStatusCode.PRESENCE_API_UNAVAILABLE.code,
                "Presence service is not enabled",
                mapOf()
            )
        }

        val appId = requestContext.appId

        return try {
            // Copies the shared field into a local, so the null check and the remote call use the
            // same reference even if the listener clears the field in between.
            val presenceServiceAPI = this.presenceServiceAPI
            if (presenceServiceAPI == null) {
                Log.e(TAG, "Presence API not available")
                // This return leaves the function from inside the try, skipping the remote call.
                return CommonUtils.errorResponse(
                    "Presence API is not available",
                    GroupPresenceStatusCode.PRESENCE_API_UNAVAILABLE.code
                )
            }
            val richPresenceManagerAPI = presenceServiceAPI.richPresenceManager
            // A null manager throws IllegalStateException, which the generic catch below turns
            // into ProviderUnknownError.
            checkNotNull(richPresenceManagerAPI)
            // A non-numeric app id such as "abc" throws NumberFormatException, which reaches the
            // generic catch and produces "Exception calling setRichPresence: For input string:
            // \"abc\"".
            val appIdLong = appId.toLong()
            val jsonString = json.toJson()
            // Cross-process binder call; a broken connection surfaces as RemoteException.
            val appResult =
                richPresenceManagerAPI.setRichPresenceWithResult(appIdLong, jsonString)
            handleSetRichPresenceResult(appResult, appId)
        } catch (e: RemoteException) {
            // RemoteException is caught before the general Exception so its message carries a
            // distinct prefix; both paths return the same error code.
            val errorMessage = "RemoteException calling setRichPresence: ${e.message}"
            Log.e(TAG, errorMessage, e)
            Response.commonProviderError(ProviderErrorCode.ProviderUnknownError, errorMessage)
        } catch (e: Exception) {
            val errorMessage = "Exception calling setRichPresence: ${e.message}"
            Log.e(TAG, errorMessage, e)
            Response.commonProviderError(ProviderErrorCode.ProviderUnknownError, errorMessage)
        }
    }

    override fun handleAppTeardown(appId: String) {}

    @VisibleForTesting
    fun setupForTest(testPresenceServiceAPI: IPresenceServiceApi?) {
        // Lets tests inject a service directly, bypassing binding; passing null simulates an
        // unavailable API.
        presenceServiceAPI = testPresenceServiceAPI
    }

    companion object {
        /**
         * Log tag used by every error log in this class.
         */
        const val TAG: String = "PresenceServiceHandler"
    }
}
