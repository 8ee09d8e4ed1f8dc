package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Retrieves the current microphone availability state. */
interface GetMicrophoneAvailability : IServiceComponent {

    /** Retrieves the current microphone availability state. */
    suspend fun getMicrophoneAvailability(requestContext: RequestContext, r: Request): Response

    /**
     * Teardown is a no-op by default; the implementation releases its observer in onDestroy
     * instead.
     */
    override fun handleAppTeardown(reason: String) {}
}
