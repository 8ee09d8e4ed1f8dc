/*
 * Declares a suspending service call that turns a RequestContext and a Request into a sync
 * timestamp Response.
 */
package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Returns the sync timestamp. */
interface GetSyncTimestamp : IServiceComponent {

    /** Returns the sync timestamp. */
    suspend fun getSyncTimestamp(requestContext: RequestContext, r: Request): Response

    /**
     * This default does nothing, so implementations need not override teardown handling.
     */
    override fun handleAppTeardown(reason: String) {}
}
