package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * OpenSegment interface
 *
 * This interface provides functionality to open a segment.
 */
interface OpenSegment : IServiceComponent {
    /**
     * Clean up state for a specific app when it is destroyed.
     * @param clientId The unique identifier for the app instance
     */
    override fun handleAppTeardown(clientId: String) {}
    /**
     * Opens a segment
     * @param context The authenticated caller context
     * @param request The incoming request data
     * @return The response data or error response
     */
    suspend fun openSegment(context: RequestContext, request: Request): Response
}
