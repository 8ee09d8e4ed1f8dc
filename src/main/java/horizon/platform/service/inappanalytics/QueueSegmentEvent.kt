/*
 * Declares a service component whose suspending call turns an IPC request into a queued segment
 * event and returns a Response.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface QueueSegmentEvent : IServiceComponent {
    suspend fun queueSegmentEvent(requestContext: RequestContext, request: Request): Response

    /**
     * Empty default, so implementers need no teardown code.
     */
    override fun handleAppTeardown(app: String) {}
}
