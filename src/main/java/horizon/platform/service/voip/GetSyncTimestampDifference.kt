/*
 * Declares a suspending call that maps a RequestContext and a Request to a sync timestamp
 * difference Response.
 */
package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Returns the sync timestamp difference. */
interface GetSyncTimestampDifference : IServiceComponent {

    /** Returns the sync timestamp difference. */
    suspend fun getSyncTimestampDifference(requestContext: RequestContext, r: Request): Response

    /**
     * Teardown defaults to doing nothing, so implementations may skip it.
     */
    override fun handleAppTeardown(reason: String) {}
}
