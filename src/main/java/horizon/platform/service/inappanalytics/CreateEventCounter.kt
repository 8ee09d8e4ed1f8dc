/*
 * Declares the service component contract for creating an event counter: one suspend call that
 * maps a request context and request to a response.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface CreateEventCounter : IServiceComponent {
    suspend fun createEventCounter(context: RequestContext, request: Request): Response
}
