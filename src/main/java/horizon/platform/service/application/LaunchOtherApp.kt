package horizon.platform.service.application

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface LaunchOtherApp : IServiceComponent {

    /**
     * This does nothing by default, so implementers need not override it.
     */
    override fun handleAppTeardown(requestContext: String) {}
    /**
     * Launches another application.
     *
     * @param requestContext the [RequestContext] of the caller.
     * @param request the [Request] object
     * @return the [Response]
     */
    suspend fun launchOtherApp(
        requestContext: RequestContext,
        request: Request,
    ): Response
}
