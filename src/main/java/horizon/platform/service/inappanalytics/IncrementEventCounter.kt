/*
 * Contract for a suspending handler that takes a request context and a request, and may return
 * null instead of a Response.
 */
package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface IncrementEventCounter : IServiceComponent {
    suspend fun incrementEventCounter(context: RequestContext, request: Request): Response?

    override fun handleAppTeardown(packageName: String) {
        // Nothing to release on teardown.
    }
}
