/*
 * Launches system dialogs by deeplink for user actions such as report, block and unblock.
 * launchDialog appends the message type and request id to the caller's Uri builder. It then either
 * starts the integrity activity directly, when shouldUseIntegrityIntent allows, or broadcasts a
 * launch intent to the shell's receiver. Either way it returns success as soon as the intent is
 * sent and maps any exception to a LAUNCH_DEEPLINK_INTENT_ERROR response. getReportRequest builds
 * the request data for the report flow.
 */
package horizon.platform.service.users

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.broadcast.ApplicationHolder
import app.broadcast.DalmeLioVersion
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object UsersUtils {
  const val TAG = "UsersUtils"
  /**
   * These keys name the query parameters appended to the deeplink and the extras put on the launch
   * intents below.
   */
  const val PLATFORM_REQUEST_ID = "platform_request_id"
  const val EXTRA_INTENT_DATA = "intent_data"
  const val INTENT_PKG_KEY = "intent_pkg"
  const val EXTRA_URI = "uri"
  const val MESSAGE_TYPE_KEY = "platform_message_type"

  const val PACKAGE_NAME_SHELL = "com.lorletix.vrshell"
  const val CLASS_DEEPLINK_LAUNCH_RECEIVER =
      "com.lorletix.vrshell.ShellControlBroadcastReceiver"

  const val SYSTEMUX_USER_REPORT = "systemux://user_report"
  const val SYSTEMUX_USER_BLOCK = "systemux://user_block"
  const val SYSTEMUX_USER_UNBLOCK = "systemux://user_unblock"

  const val SOURCE_SDK_DEEPLINK = "sdk_deeplink"

  fun shouldUseIntegrityIntent(systemuxIntent: String): Boolean {
    val isIntegrityUxIntent =
        systemuxIntent == SYSTEMUX_USER_REPORT ||
            systemuxIntent == SYSTEMUX_USER_BLOCK ||
            systemuxIntent == SYSTEMUX_USER_UNBLOCK
    // Both conditions must hold: below version 80, even a report intent goes through the shell
    // broadcast.
    return DalmeLioVersion.isDalmeLioVersionAtLeast(80) && isIntegrityUxIntent
  }

  // Sends a deeplink intent for the given systemux dialog
  @SuppressLint("UseOfRunBlocking")
  fun launchDialog(
      systemuxIntent: String,
      builder: Uri.Builder,
      messageType: Int,
      requestId: Long,
      callingPackage: ComponentName,
      flowType: String,
      successMessagePrefix: String,
      errorMessagePrefix: String,
  ): Response {
    val context = ApplicationHolder.getApplication()
    val uri = builder.appendQueryParameter(MESSAGE_TYPE_KEY, messageType.toString())
    val uriString = uri.appendQueryParameter(PLATFORM_REQUEST_ID, requestId.toString()).build().toString()

    return try {
      if (shouldUseIntegrityIntent(systemuxIntent)) {
        // Report, block and unblock dialogs go to the integrity activity
        val integrityIntent = Intent()
        integrityIntent.setClassName("com.lorletix.integrity", "com.lorletix.integrity.IntegrityActivity")
        integrityIntent.putExtra(EXTRA_URI, uriString)
        // Starting an activity from the application context rather than an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        integrityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Failures to start the integrity activity are passed to the outer error path.
        context.startActivity(integrityIntent)
        // Not waiting for user action on dialog to return to caller for success case
        Response.Success(successMessagePrefix)
      } else {
        // Other deeplinks are broadcast to the shell's receiver
        val intent =
            Intent("com.lorletix.vrshell.intent.action.LAUNCH")
                .setComponent(
                    ComponentName(
                        PACKAGE_NAME_SHELL,
                        CLASS_DEEPLINK_LAUNCH_RECEIVER,
                    ),
                )
                .putExtra(EXTRA_INTENT_DATA, systemuxIntent)
                .putExtra(EXTRA_URI, uriString)
                .putExtra(INTENT_PKG_KEY, callingPackage.packageName)

        val dispatcher = Dispatchers.Default
        // runBlocking holds the calling thread until sendBroadcast returns on the default
        // dispatcher; the broadcast itself is delivered asynchronously, so success only means it
        // was sent.
        runBlocking(dispatcher) { context.sendBroadcast(intent) }
        Response.Success(successMessagePrefix)
      }
    } catch (e: Exception) {
      // Any exception from either branch lands here; the caller gets only errorMessagePrefix and
      // the status code, while the cause is kept in the log.
      Log.e(TAG, "Error launching deeplink intent", e)
      Response.Error(
          UsersStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR.code,
          errorMessagePrefix,
          emptyMap(),
      )
    }
  }

  /** A copy of [request] whose data is the report request for [recordedUserId]. */
  fun getReportRequest(request: Request, recordedUserId: String): Request =
      request.copy(
          data =
              horizon.platform.service.users.transport.v1.LaunchReportFlow(recordedUserId).toJson())
}
