package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component that downloads one asset for the calling package, identified by the asset ID
 * carried in the request.
 */
interface DownloadById : IServiceComponent {
  /**
   * Downloads an asset by its ID.
   *
   * @param request The request with the ID of the asset to download.
   * @return The download result.
   */
  suspend fun downloadById(
      requestContext: RequestContext,
      request: Request,
  ): Response?
}
