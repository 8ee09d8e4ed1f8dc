/*
 * Accepts app VoIP session reports and discards them. Every call returns the common default
 * response whatever the request holds, and the teardown and lifecycle hooks do nothing.
 */
package horizon.platform.service.voip

import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import android.content.Context
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class ReportAppVoipSessionsImpl(val context: Context) : ReportAppVoipSessions {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  override fun onCreate(): Unit = Unit

  override fun onDestroy(): Unit = Unit

  override suspend fun reportAppVoipSessions(
    reqCtx: RequestContext,
    request: Request
  ): Response = CommonUtils.defaultResponse()
}
