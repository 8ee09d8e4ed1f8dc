/*
 * Stub for the sync timestamp difference query: every call returns CommonUtils.notSupported(), and
 * the lifecycle hooks and teardown handler are empty.
 */
package horizon.platform.service.voip

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Not supported; always answers with the not-supported response. */
class GetSyncTimestampDifferenceImpl (
    val context: Context,
) : GetSyncTimestampDifference {

    override fun onCreate() {}

    override suspend fun getSyncTimestampDifference(
        requestContext: RequestContext,
        r: Request
    ): Response {
        // Neither argument is read, so no difference is ever computed or cached.
        return CommonUtils.notSupported()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(reason: String) {}
}
