/*
 * Declares the suspending request contract for muting the microphone, with a default no-op for app
 * teardown so implementers may skip that hook.
 */
package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface SetMicrophoneMuted : IServiceComponent {

  override fun handleAppTeardown(selfPackageName: String): Unit = Unit

  suspend fun setMicrophoneMuted(
    reqCtx: RequestContext,
    request: Request
  ): Response
}
