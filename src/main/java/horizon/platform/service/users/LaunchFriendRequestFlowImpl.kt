/*
 * Handles a friend-request-flow request by starting a profile activity in another package
 * directly, without going through the dialog helper. It decodes the target user id, builds a
 * relative deep-link URI for that user, and puts it and this context's package name into the
 * intent as extras before starting the activity. A fixed, pre-encoded result is returned on
 * success, and any exception from the launch becomes an error response.
 */
package horizon.platform.service.users

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.content.ComponentName
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.transport.v1.LaunchFriendRequestFlowResult

class LaunchFriendRequestFlowImpl(val context: Context) : LaunchFriendRequestFlow {
  @SuppressLint("BadMethodUse-android.content.Context.startActivity")
  override suspend fun launchFriendRequestFlow(
      requestContext: RequestContext,
      request: Request
  ): Response? {
    val jsonCodec = JsonCodecFactory.create {}
    val friendRequest =
        jsonCodec.decode(
            horizon.platform.service.users.transport.v1.LaunchFriendRequestFlow.serializer(),
            request.data)
    val userId = friendRequest.userId
    val serializer = LaunchFriendRequestFlowResult.serializer()
    val result = LaunchFriendRequestFlowResult(false, true)

    val resultJson = JsonCodec.DEFAULT.encode(serializer, result)

    // No scheme or authority is set, so user "42" yields the string
    // "/vr/42?entrypoint=sdk_deeplink".
    val uri =
        Uri.Builder()
            .encodedPath("/vr/")
            .appendPath(userId)
            .appendQueryParameter("entrypoint", SOURCE_SDK_DEEPLINK)
            .build()

    val intent =
        Intent(Intent.ACTION_MAIN).apply {
          setClassName("com.lorletix.socialplatform", "com.lorletix.panelapp.profile.ProfileActivity")
          putExtra(DEEPLINK_URI_PARAM_KEY, uri.toString())
          // Resolves to this context's own package name, not the requesting app's.
          putExtra(INTENT_PKG_KEY, ComponentName(context, context.javaClass).packageName)
          // Needed because the context need not be an Activity; plain assignment replaces any
          // other flags.
          flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

    return try {
      context.startActivity(intent)
      Response.Success(resultJson)
    } catch (e: Exception) {
      // Every exception, such as an unresolvable or protected target, ends up here, with "UNKNOWN"
      // used when the message is null.
      Response.Error(UsersStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR.code, e.message ?: "UNKNOWN")
    }
  }

  override fun onCreate() {
    // do nothing
  }

  override fun onDestroy() {
    // do nothing
  }

  override fun handleAppTeardown(appId: String) {
    // do nothing
  }

  companion object {
    const val TAG = "LaunchFriendRequestFlowImpl"

    const val LAUNCH_FRIEND_REQUEST_FLOW_MESSAGE_TYPE = 0x0904B598

    const val DEEPLINK_URI_PARAM_KEY = "uri"

    const val INTENT_PKG_KEY = "intent_pkg"

    const val SOURCE_SDK_DEEPLINK = "sdk_deeplink"
  }
}
