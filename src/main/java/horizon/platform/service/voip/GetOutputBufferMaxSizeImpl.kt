/*
 * Stub for the output buffer size query: every call ends in CommonUtils.notSupported(), no size is
 * computed and no state is kept.
 */
package horizon.platform.service.voip

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Not supported; always answers with the not-supported response. */
class GetOutputBufferMaxSizeImpl (
    val context: Context,
) : GetOutputBufferMaxSize {

    override fun onCreate() {}

    /**
     * The result never depends on the request, so callers cannot get a size here.
     */
    override suspend fun getOutputBufferMaxSize(requestContext: RequestContext, r: Request): Response {
        return CommonUtils.notSupported()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(reason: String) {}
}
