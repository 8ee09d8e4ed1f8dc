/*
 * Declares a service component whose suspending sendEvent takes a request context and an IPC
 * request and returns a Response.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface SendEvent : IServiceComponent {
    suspend fun sendEvent(requestContext: RequestContext, request: Request): Response

    /**
     * No-op default for app teardown.
     */
    override fun handleAppTeardown(app: String) {}
}
