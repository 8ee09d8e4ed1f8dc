package horizon.platform.service.entitlements

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Answers every call with CommonUtils.emptyResponse(), whatever the request or caller context.
 */
class GetIsViewerEntitledImpl(
    val context: Context
) : GetIsViewerEntitled {
  override suspend fun getIsViewerEntitled(
      requestContext: RequestContext,
      request: Request
  ): Response? {
    return CommonUtils.emptyResponse()
  }

  override fun onCreate() {}

  override fun onDestroy() {}
}
