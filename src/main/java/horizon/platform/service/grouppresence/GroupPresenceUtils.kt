/*
 * Routes the results of platform panels back to waiting callers by request id. A caller stores a
 * callback with registerCallback and then calls launchSocialAndroidBackPanelActivity, which puts
 * the id into the deeplink. The receiver that registerReceiverOnce registers later reads that id
 * from the result broadcast, removes the matching callback from the shared map and invokes it with
 * a Response. Successful invite results are also kept per originating package in inviteResultMap
 * and pushed to inviteResultFlow, which observeInviteResults collects for listeners.
 */
package horizon.platform.service.grouppresence

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.Log
import app.broadcast.ApplicationHolder
import app.broadcast.CommonUtils
import app.broadcast.IntentReceiver
import app.broadcast.Preconditions
import app.broadcast.ReceiverCallback
import app.broadcast.ReceiverGroup
import app.broadcast.ReceiverRegistrar
import horizon.platform.service.provider.binding.Response
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

object GroupPresenceUtils {
  private const val TAG = "GroupPresenceUtils"

  /**
   * Pending callbacks keyed by request id. Each one is removed before it is invoked, so a result
   * reaches its caller at most once, and a repeated broadcast with the same id finds nothing to
   * invoke.
   */
  private val callbacks = ConcurrentHashMap<Long, (Response) -> Unit>()
  private var isReceiverRegistered = false

  const val MULTIPLAYER_DIALOG_DISMISS_ACTION =
      "com.lorletix.multiplayer_error_dialog_dismiss"
  private const val REJOIN_KEY = "accepted_rejoin"
  private const val PLATFORM_REQUEST_ID = "platform_request_id"
  const val IS_SUCCESSFUL = "is_successful"
  private const val MULTIPLAYER_REJOIN_RESULT = "com.lorletix.multiplayer_rejoin_result"

  private const val SESSION_INVITATIONS_RESULT =
      "com.lorletix.session_invitations_result"
  private const val SEND_INVITE_SUCCESSFUL = "send_invite_successful"
  private const val SEND_INVITE_RESULT_JSON = "send_invite_result_json"
  private const val CLIENT_PACKAGE_KEY = "client_package"

  /**
   * Holds the latest invite result JSON for each originating package, and a later result for the
   * same package replaces the earlier one. Observers that start late can read past results here,
   * because the flow below keeps none.
   */
  val inviteResultMap = LinkedHashMap<String, String>()

  /**
   * With no replay and no extra buffer, emit suspends until every current collector has taken the
   * value. A value emitted while nobody collects is lost.
   */
  private val _inviteResultFlow: MutableSharedFlow<Pair<String, String>> = MutableSharedFlow(
      replay = 0,
      extraBufferCapacity = 0,
      onBufferOverflow = BufferOverflow.SUSPEND)
  val inviteResultFlow: SharedFlow<Pair<String, String>> =
      _inviteResultFlow

  /** Intent fields */
  private const val SOCIAL_PLATFORM_PACKAGE = "com.lorletix.socialplatform"
  private const val DEEPLINK_URI_PARAM_KEY = "uri"
  private const val SOCIAL_ANDROID_BACK_PANEL_ACTIVITY =
      "com.lorletix.panelapp.socialandroidbackpanel.SocialAndroidBackPanelActivity"
  private const val INTENT_PKG_KEY = "intent_pkg"

  /**
   * One receiver handles all three result actions, and each branch reads the request id extra. A
   * missing id reads as 0, which matches only a callback stored under 0.
   */
  val groupPresenceBroadcastReceiver: ReceiverGroup = ReceiverGroup(object : IntentReceiver {
    override fun getIntentFilters(): ArrayList<IntentFilter> {
      return arrayListOf(
        IntentFilter(SESSION_INVITATIONS_RESULT),
        IntentFilter(MULTIPLAYER_DIALOG_DISMISS_ACTION),
        IntentFilter(MULTIPLAYER_REJOIN_RESULT),
    )
    }

    @SuppressLint("LongLogTag")
    override fun onReceive(context: Context, intent: Intent, receiverCallback: ReceiverCallback) {
      // Process the result in a coroutine so onReceive returns right away.
      CoroutineScope(Dispatchers.Default).launch {
        when (intent.action) {
          MULTIPLAYER_REJOIN_RESULT -> {
            val requestId = intent.getLongExtra(PLATFORM_REQUEST_ID, 0)
            val onComplete = callbacks.remove(requestId)
            if (onComplete != null) {
              try {
                onComplete.invoke(
                    if (intent.getBooleanExtra(REJOIN_KEY, true)) {
                      Response.Success("{\"rejoin_selected\":true}")
                    } else {
                      Response.Success("{\"rejoin_selected\":false}")
                    })
              } catch (e: Exception) {
                // Reached when the callback throws, and the same callback is then called again
                // with the rejoin-dialog error code.
                Log.e(TAG, "Rejoin dialog result unknown error", e)
                onComplete.invoke(
                    Response.Error(
                        GroupPresenceStatusCode.LAUNCH_REJOIN_DIALOG_UNKNOWN_ERROR.code,
                        "An Unknown error occurred",
                        mapOf()))
              }
            } else {
              Log.e(TAG, "No callback registered for request_id: $requestId")
            }
          }
          MULTIPLAYER_DIALOG_DISMISS_ACTION -> {
            val requestId = intent.getLongExtra(PLATFORM_REQUEST_ID, 0)
            val onComplete = unregisterCallback(requestId)
            if (onComplete != null) {
              // A missing success extra counts as success and yields the default Response.
              val isSuccessful = intent.getBooleanExtra(IS_SUCCESSFUL, true)
              val result =
                  if (isSuccessful) {
                    CommonUtils.defaultResponse()
                  } else {
                    Log.e(TAG, "Multiplayer Error dialog dismiss failed.")
                    Response.Error(
                        GroupPresenceStatusCode.LAUNCH_MULTIPLAYER_ERROR_DIALOG_UNKNOWN_ERROR
                            .code,
                        "An Unknown error occurred",
                        mapOf())
                  }
              onComplete.invoke(result)
            } else {
              Log.e(TAG, "No callback registered for request_id: $requestId")
            }
          }
          // Unlike the other branches, a successful result is stored and emitted even when no
          // callback waits. Callbacks are invoked only for non-zero ids, although the lookup at id
          // 0 still removes any callback stored under 0.
          SESSION_INVITATIONS_RESULT -> {
            val requestId = intent.getLongExtra(PLATFORM_REQUEST_ID, 0)
            val onComplete = unregisterCallback(requestId)
            // Success defaults to false here, the opposite of the two dialog branches.
            val successful = intent.getBooleanExtra(SEND_INVITE_SUCCESSFUL, false)
            val resultJson = intent.getStringExtra(SEND_INVITE_RESULT_JSON) ?: ""
            // An empty package name makes setSendInviteResult skip both storing and emitting.
            val originatingPackageName = intent.getStringExtra(CLIENT_PACKAGE_KEY) ?: ""

            try {
              if (successful) {
                setSendInviteResult(originatingPackageName, resultJson)
                if (requestId != 0L) {
                  if (onComplete != null) {
                    onComplete.invoke(
                        Response.Success("{\"invites_sent\":true}"))
                  }
                }
              } else {
                if (requestId != 0L) {
                  if (onComplete != null) {
                    onComplete.invoke(
                        CommonUtils.errorResponse(
                            "{\"invites_sent\":false}",
                            GroupPresenceStatusCode.LAUNCH_INVITE_PANEL_UNKNOWN_ERROR.code))
                  }
                }
              }
            } catch (e: Exception) {
              Log.e(TAG, "Error handling launch invite panel result", e)
            }
          }
          else -> {
            Log.e(TAG, "Unknown action: ${intent.action}")
          }
        }
      }
    }
  })

  /**
   * Synchronized so that concurrent first calls register the receiver only once. Every later call
   * does nothing.
   */
  @Synchronized
  fun registerReceiverOnce() {
    val application = ApplicationHolder.getApplication()
    if (!isReceiverRegistered) {
      // Register the BroadcastReceiver to listen for the result
      ReceiverRegistrar.register(application, groupPresenceBroadcastReceiver)
      isReceiverRegistered = true
    }
  }

  /**
   * Launches a panel that handles a generic deeplink Intent
   */
  fun launchSocialAndroidBackPanelActivity(
      builder: Uri.Builder,
      requestId: Long,
      intentCreator: ComponentName,
      onComplete: (Response) -> Unit
  ) {
    val application = ApplicationHolder.getApplication()

    // The request id is appended as a query parameter, so id 42 adds platform_request_id=42 to the
    // deeplink. The receiver matches callbacks by the same key in the result intent.
    val uri =
            builder.appendQueryParameter(PLATFORM_REQUEST_ID, requestId.toString()).build()
    try {
      val intent = Intent()
      intent.action = Intent.ACTION_MAIN
      // NEW_TASK is required because the activity is started from the application context rather
      // than from an activity. CLEAR_TASK clears any existing task before the activity starts.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      intent.setClassName(SOCIAL_PLATFORM_PACKAGE, SOCIAL_ANDROID_BACK_PANEL_ACTIVITY)
      intent.putExtra(DEEPLINK_URI_PARAM_KEY, uri.toString())
      // Only the package name of intentCreator is passed on.
      intent.putExtra(INTENT_PKG_KEY, intentCreator.packageName)

      application.startActivity(intent)
    } catch (e: Exception) {
      // On a launch failure the given callback hears the error at once, and the stored callback
      // for this id is then removed, so a later broadcast with this id finds nothing.
      Log.e(TAG, "Error launching social panel activity", e)
      onComplete.invoke(
          Response.Error(
              GroupPresenceStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR.code,
              "Launch deeplink intent error",
              mapOf()))
      unregisterCallback(requestId)
    }
  }

  /**
   * Call this before launching the panel so that a fast result finds its callback. Registering the
   * same id again replaces the earlier callback.
   */
  fun registerCallback(requestId: Long, onComplete: (Response) -> Unit) {
    callbacks.put(requestId, onComplete)
  }

  fun setSendInviteResult(
      originatingPackageName: String,
      resultJson: String
  ) {
    // An empty name comes from a result intent that lacks the client package extra.
    if (originatingPackageName.isEmpty()) {
      Log.w(TAG, "Package name is empty, skipping setSendInviteResult")
      return
    }

    try {
      // Remember the latest result for the originating package
      inviteResultMap[originatingPackageName] = resultJson

      // Emit on the default scope so the caller is not blocked
      CoroutineScope(Dispatchers.Default).launch {
        try {
          _inviteResultFlow.emit(
              Pair(originatingPackageName, resultJson))
        } catch (e: Exception) {
          Log.e(TAG, "Error emit launch details flow", e)
        }
      }
    } catch (e: Exception) {
      Log.e(TAG, "Error setting launch details", e)
    }
  }

  /**
   * Returns the collecting Job, which must be cancelled to stop listening. The scope is tied to no
   * lifecycle, and collecting a SharedFlow never completes on its own.
   */
  fun observeInviteResults(callback: (String, String) -> Unit): Job {
    return CoroutineScope(Dispatchers.Default).launch {
      try {
        inviteResultFlow.collect {
          try {
            // A throwing callback is logged, and collection goes on with the next result.
            callback.invoke(it.first, it.second)
          } catch (e: Exception) {
            Log.w(
                TAG,
                "Exception while trying to report new launch from broadcast receiver to providers",
                e)
          }
        }
      } catch (cancel: CancellationException) {
        /**
         * CancellationException is used by kotlinx to cancel the coroutine.
         * It is not an error.
         */
      } catch (e: Exception) {
        Log.e(TAG, "Error collecting from invite result flow", e)
      }
    }
  }

  /**
   * Returns null when no callback is stored for the id, including when it was already consumed.
   */
  fun unregisterCallback(requestId: Long): ((Response) -> Unit)? {
    return callbacks.remove(requestId)
  }
}
