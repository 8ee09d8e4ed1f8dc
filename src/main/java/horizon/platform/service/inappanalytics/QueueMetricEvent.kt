package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * QueueMetricEvent interface
 *
 * This interface provides functionality to queue a metric event.
 */
interface QueueMetricEvent : IServiceComponent {
    /**
     * Clean up state for a specific app when it is destroyed.
     * @param clientId The unique identifier for the app instance
     */
    override fun handleAppTeardown(clientId: String) {}
    /**
     * Queues a metric event
     * @param context The authenticated caller context
     * @param request The incoming request data
     * @return The response data or error response
     */
    suspend fun queueMetricEvent(context: RequestContext, request: Request): Response
}
