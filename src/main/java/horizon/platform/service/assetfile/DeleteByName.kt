package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component that deletes one asset belonging to the calling package, identified by its
 * asset file name.
 */
interface DeleteByName : IServiceComponent {
  /**
   * Deletes an asset by its name.
   *
   * @param request The request with the name of the asset to delete.
   * @return The deletion result.
   */
  suspend fun deleteByName(
      requestContext: RequestContext,
      request: Request,
  ): Response?
}
