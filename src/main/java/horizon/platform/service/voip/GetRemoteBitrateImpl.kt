/*
 * Answers remote bitrate queries with CommonUtils.notSupported() whatever the input, keeping no
 * state and doing nothing in its lifecycle hooks.
 */
package horizon.platform.service.voip

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Not supported; always answers with the not-supported response. */
class GetRemoteBitrateImpl (
    val context: Context,
) : GetRemoteBitrate {

    override fun onCreate() {}

    /**
     * requestContext and r are ignored, and no bitrate is read.
     */
    override suspend fun getRemoteBitrate(requestContext: RequestContext, r: Request): Response {
        return CommonUtils.notSupported()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(reason: String) {}
}
