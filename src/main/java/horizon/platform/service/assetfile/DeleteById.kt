package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component that deletes one asset belonging to the calling package, identified by a
 * numeric asset file ID.
 */
interface DeleteById : IServiceComponent {
  /**
   * Deletes an asset by its ID.
   *
   * @param request The request with the ID of the asset to delete.
   * @return The deletion result.
   */
  suspend fun deleteById(
      requestContext: RequestContext,
      request: Request,
  ): Response?
}
