package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component for getting an event counter value.
 *
 * Implementation should:
 * - If counter exists, get current counter value
 */
interface GetEventCounter : IServiceComponent {
    /**
     * Gets the value of an event counter.
     *
     * @param context The service call context containing app ID
     * @param request The request containing the counter name
     * @return Response - success with JSON data or failure with error code
     */
    suspend fun getEventCounter(context: RequestContext, request: Request): Response
}
