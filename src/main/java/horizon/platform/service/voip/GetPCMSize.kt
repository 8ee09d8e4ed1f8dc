package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Returns the pcm size for a call */
interface GetPCMSize : IServiceComponent {

    /** Returns the pcm size for a call. */
    suspend fun getPcmSize(requestContext: RequestContext, r: Request): Response

    /**
     * No-op default, so implementers only override it when teardown needs work.
     */
    override fun handleAppTeardown(reason: String) {}
}
