/*
 * Handles stop requests without stopping anything. Each call returns the common default response
 * whatever the request holds, and the teardown and lifecycle hooks are no-ops.
 */
package horizon.platform.service.voip

import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import android.content.Context
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class StopImpl(val context: Context) : Stop {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  override fun onCreate(): Unit = Unit

  override fun onDestroy(): Unit = Unit

  override suspend fun stop(reqCtx: RequestContext, request: Request): Response =
      CommonUtils.defaultResponse()
}
