/*
 * Answers system VoIP status requests without doing any work. The lifecycle hooks and the teardown
 * hook are no-ops, and every status request gets the common default response.
 */
package horizon.platform.service.voip

import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import android.content.Context
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class GetSystemVoipStatusImpl(val context: Context) : GetSystemVoipStatus {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  /**
   * Ignores both the caller context and the request, and never actually suspends.
   */
  override suspend fun getSystemVoipStatus(
    reqCtx: RequestContext,
    request: Request
  ): Response = CommonUtils.defaultResponse()

  override fun onCreate(): Unit = Unit

  override fun onDestroy(): Unit = Unit
}
