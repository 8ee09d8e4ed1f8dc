/*
 * Answers the PCM size query by always returning CommonUtils.notSupported(); onCreate and
 * onDestroy are empty, so creation order has no effect.
 */
package horizon.platform.service.voip

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Not supported; always answers with the not-supported response. */
class GetPCMSizeImpl (
    val context: Context,
) : GetPCMSize {

    override fun onCreate() {}

    /**
     * No PCM size is computed from the request.
     */
    override suspend fun getPcmSize(requestContext: RequestContext, r: Request): Response {
        return CommonUtils.notSupported()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(reason: String) {}
}
