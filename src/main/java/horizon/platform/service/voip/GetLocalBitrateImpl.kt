/*
 * Stub for the local bitrate query: every request gets CommonUtils.notSupported(), and neither
 * lifecycle hook does any work.
 */
package horizon.platform.service.voip

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Not supported; always answers with the not-supported response. */
class GetLocalBitrateImpl (
    val context: Context,
) : GetLocalBitrate {

    override fun onCreate() {}

    /**
     * No bitrate is measured or read, and requestContext and r are never inspected.
     */
    override suspend fun getLocalBitrate(requestContext: RequestContext, r: Request): Response {
        return CommonUtils.notSupported()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(reason: String) {}
}
