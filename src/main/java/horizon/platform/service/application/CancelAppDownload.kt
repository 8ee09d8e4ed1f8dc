/*
 * Service component contract for cancelling a download: a suspending call maps a request to a
 * nullable Response, and the teardown hook defaults to doing nothing.
 */
package horizon.platform.service.application

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface CancelAppDownload : IServiceComponent {
    suspend fun cancelAppDownload(context: RequestContext, request: Request): Response?

    override fun handleAppTeardown(appID: String) {
    }
}
