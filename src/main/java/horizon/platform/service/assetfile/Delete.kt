package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Deprecated asset file delete service. The new API is [DeleteById].
 */
interface Delete : IServiceComponent {
  /**
   * Deletes an asset by its ID.
   *
   * @param request The request with the ID of the asset to delete.
   * @return The deletion result.
   */
  suspend fun delete(
      requestContext: RequestContext,
      request: Request,
  ): Response?
}
