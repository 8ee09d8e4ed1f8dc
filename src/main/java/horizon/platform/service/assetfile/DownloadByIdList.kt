/*
 * Contract for downloading several asset files by ID in one request, with a no-op teardown hook so
 * implementers supply only downloadByIdList.
 */
package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface DownloadByIdList: IServiceComponent {
    override fun handleAppTeardown(packageName: String) {}
    suspend fun downloadByIdList(requestContext: RequestContext, request: Request): Response
}
