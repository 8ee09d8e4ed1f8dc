/*
 * Handles a launch-block-flow request by decoding the caller's payload to get a target user id. It
 * builds a deep-link path that names the caller's package and that user, then passes it to
 * UsersUtils.launchDialog together with the request id, a message type and two pre-encoded
 * results, and returns that call's response. The lifecycle and teardown hooks do nothing, so the
 * class keeps no state between calls.
 */
package horizon.platform.service.users

import android.content.Context
import android.net.Uri
import android.content.ComponentName
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.transport.v1.LaunchBlockFlowResult

class LaunchBlockFlowImpl(val context: Context) : LaunchBlockFlow {
  override suspend fun launchBlockFlow(
      requestContext: RequestContext,
      request: Request
  ): Response? {
    val jsonCodec = JsonCodecFactory.create {}
    val blockFlowRequest =
        jsonCodec.decode(
            horizon.platform.service.users.transport.v1.LaunchBlockFlow.serializer(),
            request.data)
    val userId = blockFlowRequest.userId
    val blockReasons = LaunchBlockFlowResult(true, false)
    val unBlockableReasons = LaunchBlockFlowResult(false, false)

    // Segments are appended after the trailing slash and percent-encoded, so package
    // "com.example.game" and user "42" give
    // "/system_utilities/user_block/com.example.game/42/sdk_deeplink".
    return UsersUtils.launchDialog(
        "systemux://user_block",
        Uri.Builder()
            .encodedPath("/system_utilities/user_block/")
            .appendPath(requestContext.packageName)
            .appendPath(userId)
            .appendPath("sdk_deeplink"),
        LAUNCH_BLOCK_FLOW_MESSAGE_TYPE,
        request.id,
        ComponentName(context, context.javaClass),
        TAG,
        JsonCodec.DEFAULT.encode(LaunchBlockFlowResult.serializer(), blockReasons),
        JsonCodec.DEFAULT.encode(LaunchBlockFlowResult.serializer(), unBlockableReasons))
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
    const val TAG = "LaunchBlockFlowImpl"

    const val LAUNCH_BLOCK_FLOW_MESSAGE_TYPE = 0x6FD62528
  }
}
