package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component for getting all event counter names for an application.
 *
 * Implementation should:
 * - Return all available event counter names for the application
 */
interface GetAllEventCounterNames : IServiceComponent {
    /**
     * Gets all event counter names for an application.
     *
     * @param context The service call context containing app ID
     * @param request The request
     * @return Response - success with JSON data or failure with error code
     */
    suspend fun getAllEventCounterNames(context: RequestContext, request: Request): Response
}
