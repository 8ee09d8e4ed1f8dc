package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Service component for getting all active segments for an application.
 *
 * Implementation should:
 * - Return all currently active segments for the application
 * - Return an array of segment event objects
 */
interface GetAllSegments : IServiceComponent {
    /**
     * Gets all active segments for an application.
     *
     * @param context The service call context containing app ID
     * @param request The request
     * @return Response - success with JSON data or failure with error code
     */
    suspend fun getAllSegments(context: RequestContext, request: Request): Response
}
