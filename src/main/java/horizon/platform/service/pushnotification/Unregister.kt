package horizon.platform.service.pushnotification

import app.broadcast.RequestContext

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Component for removing a notification target for the caller's app.
 */
interface Unregister : IServiceComponent {
    /**
     * A method to unregister a notification target
     *
     * @param requestContext The caller's request context, which includes the caller's app id.
     * @return A Response with success or error information.
     */
    suspend fun unregister(requestContext: RequestContext, request: Request): Response

    /**
     * Default no-op, so implementations need not handle app teardown.
     */
    override fun handleAppTeardown(packageName: String) {}

}
