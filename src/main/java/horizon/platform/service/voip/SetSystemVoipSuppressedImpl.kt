/*
 * Handles system VoIP suppression requests without recording or applying the setting. Each call
 * returns the common default response whatever the request holds, and the teardown and lifecycle
 * hooks do nothing.
 */
package horizon.platform.service.voip

import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import android.content.Context
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class SetSystemVoipSuppressedImpl(val context: Context) :
    SetSystemVoipSuppressed {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  override fun onCreate(): Unit = Unit

  override fun onDestroy(): Unit = Unit

  override suspend fun setSystemVoipSuppressed(
    reqCtx: RequestContext,
    request: Request
  ): Response = CommonUtils.defaultResponse()
}
