/*
 * Declares a second report-flow entry point with the same shape: a suspending call from
 * RequestContext and Request to an optional Response.
 */
package horizon.platform.service.users

import app.broadcast.RequestContext

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface LaunchReportFlow2 : IServiceComponent {
    suspend fun launchReportFlow2(applicationExecutor: RequestContext,
        request: Request): Response?
}
