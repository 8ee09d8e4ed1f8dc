/*
 * Mirrors the block flow for unblocking by decoding the target user id from the request payload.
 * It builds a deep-link path under user_unblock that names the caller's package and that user. It
 * then returns whatever UsersUtils.launchDialog produces for that path, the request id, this
 * class's message type and two pre-encoded results. The hooks are no-ops, so no state is held.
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
import horizon.platform.service.users.transport.v1.LaunchUnblockFlowResult

class LaunchUnblockFlowImpl(val context: Context) : LaunchUnblockFlow {
  override suspend fun launchUnblockFlow(
      requestContext: RequestContext,
      request: Request
  ): Response? {
    val jsonCodec = JsonCodecFactory.create {}
    val blockFlowRequest =
        jsonCodec.decode(
            horizon.platform.service.users.transport.v1.LaunchUnblockFlow.serializer(),
            request.data)
    val userId = blockFlowRequest.userId
    // The two results differ only in their second flag and are passed to launchDialog in this
    // order, as the last two arguments.
    val unBlockableReasons = LaunchUnblockFlowResult(false, true)
    val blockableReasons = LaunchUnblockFlowResult(false, false)

    // For package "com.example.game" and user "42" the path is
    // "/system_utilities/user_unblock/com.example.game/42/sdk_deeplink".
    return UsersUtils.launchDialog(
        "systemux://user_unblock",
        Uri.Builder()
            .encodedPath("/system_utilities/user_unblock/")
            .appendPath(requestContext.packageName)
            .appendPath(userId)
            .appendPath("sdk_deeplink"),
        LAUNCH_UNBLOCK_FLOW_MESSAGE_TYPE,
        request.id,
        ComponentName(context, context.javaClass),
        TAG,
        JsonCodec.DEFAULT.encode(LaunchUnblockFlowResult.serializer(), unBlockableReasons),
        JsonCodec.DEFAULT.encode(LaunchUnblockFlowResult.serializer(), blockableReasons))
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
    const val TAG = "LaunchUnblockFlowImpl"

    const val LAUNCH_UNBLOCK_FLOW_MESSAGE_TYPE = 0x14A22A97
  }
}
