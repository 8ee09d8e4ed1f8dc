/*
 * Stub for the sync timestamp query that answers every request with CommonUtils.notSupported() and
 * keeps nothing between calls.
 */
package horizon.platform.service.voip

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Not supported; always answers with the not-supported response. */
class GetSyncTimestampImpl (
    val context: Context,
) : GetSyncTimestamp {

    override fun onCreate() {}

    override suspend fun getSyncTimestamp(requestContext: RequestContext, r: Request): Response {
        // No timestamp is read; the request context and request play no part.
        return CommonUtils.notSupported()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(reason: String) {}
}
