/*
 * Launches an external avatar editor activity and reports whether the launch was handed off. The
 * editor receives, as an intent extra, a query-only URI carrying a return URL for the calling app,
 * the message type and the platform request ID, so its result can be matched to this request.
 * Success means only that startActivity did not throw, not that any editing finished.
 */
package horizon.platform.service.avatar

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.broadcast.RequestContext
import horizon.platform.service.avatar.transport.v1.AvatarEditorResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class LaunchAvatarEditorImpl(val context: Context) : LaunchAvatarEditor {

  override fun handleAppTeardown(uid: String) {}

  override suspend fun launchAvatarEditor(requestContext: RequestContext, request: Request): Response {
    val returnUrl = "apk://" + requestContext.packageName // Sets returnUrl to custom app
    // With no scheme or path set, the built string is the encoded query alone, starting with
    // ?version=V2.
    val avatarEditorActivityUriString: String =
        Uri.Builder()
            .appendQueryParameter("version", "V2")
            .appendQueryParameter("returnUrl", returnUrl)
            .appendQueryParameter("isOpenedBySdk2App", "false")
            .appendQueryParameter(
                MESSAGE_TYPE_KEY, OVR_LAUNCH_AVATAR_EDITOR_MESSAGE_TYPE.toString())
            .appendQueryParameter(PLATFORM_REQUEST_ID, request.id.toString())
            .build()
            .toString()

    val launchIntent =
        Intent("com.lorletix.avatareditor.action.ACTION_AVATAR_EDITOR")
            .setPackage("com.lorletix.avatareditor")
            .putExtra("uri", avatarEditorActivityUriString)
    // An application context, such as the one AvatarModule passes, can only start activities when
    // this flag is set.
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // Any exception, such as no matching activity being installed, is logged and turned into an
    // error response rather than rethrown.
    val launchedSuccessfully =
        try {
          context.startActivity(launchIntent)
          true
        } catch (e: Exception) {
          Log.w(TAG, "Failed to launch AvatarEditorActivity")
          false
        }
    if (launchedSuccessfully) {
      return Response.Success(AvatarEditorResult(requestSent = true).toJson())
    } else {
      return Response.Error(
          AVATAR_EDITOR_LAUNCH_FAILED_ERROR_CODE, "AvatarEditorActivity launch failed", emptyMap())
    }
  }

  override fun onCreate() {}

  override fun onDestroy() {}

  companion object {
    const val TAG = "LaunchAvatarEditorImpl"

    const val MESSAGE_TYPE_KEY = "platform_message_type"

    const val OVR_LAUNCH_AVATAR_EDITOR_MESSAGE_TYPE: Int = 99737939

    const val PLATFORM_REQUEST_ID = "platform_request_id"

    const val AVATAR_EDITOR_LAUNCH_FAILED_ERROR_CODE: Int = 2001
  }
}
