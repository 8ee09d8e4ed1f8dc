package horizon.platform.service.grouppresence

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * The launch rejoin dialog primitive.
 */
interface LaunchRejoinDialog : IServiceComponent {
    /**
     * Call to launch a rejoin dialog.
     *
     * @param requestContext This contains metadata sent along with the request.
     * @param request The [Request] data structure.
     * @return launchRejoinDialog will resolve with a [Response] object.
     */
    suspend fun launchRejoinDialog(requestContext: RequestContext, request: Request): Response

    /**
     * The callback function that gets called upon app tearing down.
     *
     * @param appId The app ID that the dynamic service relates to.
     */
    override fun handleAppTeardown(appId: String) {}
}
