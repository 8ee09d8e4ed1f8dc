/*
 * Declares a service component whose suspending sendEventCounter handles an IPC request for a
 * calling app and returns a Response.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface SendEventCounter : IServiceComponent {
    suspend fun sendEventCounter(requestContext: RequestContext, request: Request): Response

    /**
     * Teardown does nothing by default.
     */
    override fun handleAppTeardown(app: String) {}
}
