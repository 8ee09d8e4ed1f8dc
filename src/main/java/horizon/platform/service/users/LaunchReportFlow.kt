/*
 * Declares the suspending report-flow entry point that maps a caller's RequestContext and Request
 * to a Response or null.
 */
package horizon.platform.service.users

import app.broadcast.RequestContext

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface LaunchReportFlow : IServiceComponent {
    suspend fun launchReportFlow(applicationExecutor: RequestContext, request: Request): Response?
}
