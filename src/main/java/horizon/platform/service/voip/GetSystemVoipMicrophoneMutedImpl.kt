/*
 * Stub for the system voip microphone mute query: each call returns CommonUtils.notSupported(), so
 * callers never learn the mute state from here.
 */
package horizon.platform.service.voip

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Not supported; always answers with the not-supported response. */
class GetSystemVoipMicrophoneMutedImpl (
    val context: Context,
) : GetSystemVoipMicrophoneMuted {

    override fun onCreate() {}

    override suspend fun getSystemVoipMicrophoneMuted(
        requestContext: RequestContext,
        r: Request
    ): Response {
        // The arguments are ignored, and no mute state is read or kept.
        return CommonUtils.notSupported()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(reason: String) {}
}
