/*
 * Opens the AvaCam settings activity in another package by handing an explicit component intent to
 * a launch resolver obtained from ServiceLocator. A launch reported as failed, a missing activity,
 * or any other exception each becomes a LAUNCH_DEEPLINK_INTENT_ERROR response; only the message
 * differs. On success it returns a JSON-encoded LaunchAvacamSettingsResult(true).
 */
package horizon.platform.service.users

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import app.broadcast.JsonCodec
import app.broadcast.RequestContext
import app.broadcast.ServiceLocator
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.transport.v1.LaunchAvacamSettingsResult

/**
 * Concrete implementation of [LaunchAvacamSettings] for launching the AvaCam Settings screen through
 * an explicit intent.
 */
class LaunchAvacamSettingsImpl(val context: Context) : LaunchAvacamSettings {
  companion object {
    const val TAG = "LaunchAvacamSettingsImpl"
    const val AVACAM_SETTINGS_PACKAGE = "com.lorletix.socialplatform"
    const val AVACAM_SETTINGS_ACTIVITY = "com.lorletix.avacamsettings.AvaCamSettingsActivity"
  }

  override fun handleAppTeardown(reason: String) {}

  override suspend fun launchAvacamSettings(ctx: RequestContext, req: Request): Response {
    try {
      val intent =
          Intent().apply {
            action = Intent.ACTION_MAIN
            // NEW_TASK lets a non-Activity Context start the activity. CLEAR_TASK, used with it,
            // clears any existing task for that activity before launch.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            setClassName(AVACAM_SETTINGS_PACKAGE, AVACAM_SETTINGS_ACTIVITY)
          }
      // A false result from tryLaunch is mapped to an error below, and any exception it throws
      // falls to the catch blocks.
      val launchSuccess = ServiceLocator.get().launchResolver().tryLaunch(context, intent)
      if (!launchSuccess) {
        Log.e(TAG, "Failed to launch AvaCamSettingsActivity")
        return Response.Error(UsersStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR.code, "Failed to launch AvaCamSettingsActivity")
      }
      val result = LaunchAvacamSettingsResult(true)
      return Response.Success(JsonCodec.DEFAULT.encode(LaunchAvacamSettingsResult.serializer(), result))
    } catch (error: ActivityNotFoundException) {
      // This handler is caught ahead of the general Exception handler, so a missing activity gets
      // its own message.
      Log.e(TAG, "AvaCamSettingsActivity not found", error)
      return Response.Error(UsersStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR.code, "AvaCamSettingsActivity not found")
    } catch (error: Exception) {
      Log.e(TAG, "Unable to launch AvaCamSettingsActivity", error)
      // If the exception has no message, this reads "Unable to launch AvaCamSettingsActivity:
      // null".
      return Response.Error(UsersStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR.code, "Unable to launch AvaCamSettingsActivity: " + error.message)
    }
  }

  override fun onCreate() {}

  override fun onDestroy() {}
}
