/*
 * Contract for downloading a single asset file by name, with a no-op teardown hook so implementers
 * supply only downloadByName.
 */
package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface DownloadByName: IServiceComponent {
    override fun handleAppTeardown(packageName: String) {}
    suspend fun downloadByName(requestContext: RequestContext, request: Request): Response
}
