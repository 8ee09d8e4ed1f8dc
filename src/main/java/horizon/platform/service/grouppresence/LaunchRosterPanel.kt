package horizon.platform.service.grouppresence

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * This is the launch roster panel primitive.
 */
interface LaunchRosterPanel : IServiceComponent {
    /**
     * Call this function to invoke the dialog primitive to launch the roster panel.
     *
     * @param requestContext This contains metadata sent along with the request.
     * @param request The [Request] data structure.
     * @return launchRosterPanel will resolve with a [Response] object.
     */
    suspend fun launchRosterPanel(requestContext: RequestContext, request: Request): Response

    /**
     * The callback function that gets called upon app tearing down.
     *
     * @param appId The app ID that the dynamic service relates to.
     */
    override fun handleAppTeardown(appId: String) {}
}
