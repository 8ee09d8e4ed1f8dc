package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Gets the current mute state of the system voip microphone. */
interface GetSystemVoipMicrophoneMuted : IServiceComponent {

    /** Gets the current mute state of the system voip microphone. */
    suspend fun getSystemVoipMicrophoneMuted(requestContext: RequestContext, r: Request): Response

    /**
     * No-op default, so an implementation with nothing to release can leave teardown unhandled.
     */
    override fun handleAppTeardown(reason: String) {}
}
