/*
 * Handles output sample rate requests without changing any audio setting. Each call returns the
 * common default response whatever the request holds, and all lifecycle hooks are no-ops.
 */
package horizon.platform.service.voip

import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import android.content.Context
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class SetOutputSampleRateImpl(val context: Context) :
    SetOutputSampleRate {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  override fun onCreate(): Unit = Unit

  override fun onDestroy(): Unit = Unit

  override suspend fun setOutputSampleRate(
    reqCtx: RequestContext,
    request: Request
  ): Response = CommonUtils.defaultResponse()
}
