/*
 * Contract for downloading several asset files by name in one request, with a no-op teardown hook
 * so implementers supply only downloadByNameList.
 */
package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface DownloadByNameList: IServiceComponent {
    override fun handleAppTeardown(packageName: String) {}
    suspend fun downloadByNameList(requestContext: RequestContext, request: Request): Response
}
