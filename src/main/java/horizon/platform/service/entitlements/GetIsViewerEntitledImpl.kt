/*
 * Default GetIsViewerEntitled built by EntitlementsModule with the application context. It stores
 * that context but never reads it and holds no state, so its answer never depends on the request.
 */
package horizon.platform.service.entitlements

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Answers every call with CommonUtils.defaultResponse(), whatever the request or caller context.
 */
class GetIsViewerEntitledImpl(
    val context: Context
) : GetIsViewerEntitled {
  override suspend fun getIsViewerEntitled(
      requestContext: RequestContext,
      request: Request
  ): Response? {
    return CommonUtils.defaultResponse()
  }

  /**
   * There is nothing to set up here or release in onDestroy.
   */
  override fun onCreate() {}

  override fun onDestroy() {}
}
