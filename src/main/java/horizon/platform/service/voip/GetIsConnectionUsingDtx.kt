package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Indicates whether the voip connection is using discontinuous transmission (DTX) */
interface GetIsConnectionUsingDtx : IServiceComponent {

    /** Indicates whether the voip connection is using discontinuous transmission (DTX) */
    suspend fun getIsConnectionUsingDtx(requestContext: RequestContext, r: Request): Response

    /**
     * No-op default, so implementations need not handle teardown unless they hold something to
     * release.
     */
    override fun handleAppTeardown(reason: String) {}
}
