/*
 * Declares the cancel-by-file-name entry point as a service component with a no-op
 * handleAppTeardown default.
 */
package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface DownloadCancelByName : IServiceComponent {
    suspend fun downloadCancelByName(rctx: RequestContext, req: Request): Response?
    override fun handleAppTeardown(packageName: String) {}
}
