/*
 * Declares a service component that handles a cancel-recording request for the report flow as a
 * suspending call, returning a Response or null.
 */
package horizon.platform.service.users

import app.broadcast.RequestContext

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface CancelRecordingForReportFlow : IServiceComponent {
    suspend fun cancelRecordingForReportFlow(
        applicationExecutor: RequestContext,
        request: Request
    ): Response?
}
