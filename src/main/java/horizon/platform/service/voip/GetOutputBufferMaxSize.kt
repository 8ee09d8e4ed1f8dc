package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Returns the maximum output buffer size */
interface GetOutputBufferMaxSize : IServiceComponent {

    /** Returns the maximum output buffer size. */
    suspend fun getOutputBufferMaxSize(requestContext: RequestContext, r: Request): Response

    /**
     * Empty default, so implementations need no teardown handling unless they keep resources
     * between calls.
     */
    override fun handleAppTeardown(reason: String) {}
}
