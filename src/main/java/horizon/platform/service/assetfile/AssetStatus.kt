package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component that reports an asset's status; implementations return a Response describing
 * that asset for the calling package.
 */
interface AssetStatus : IServiceComponent {
  /**
   * Gets the current status of an asset by its ID.
   *
   * @param request The request with the asset's details.
   * @return The asset's status information.
   */
  suspend fun status(
      requestContext: RequestContext,
      request: Request,
  ): Response?
}
