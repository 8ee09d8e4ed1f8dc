/*
 * Declares the suspend call that passes a report-handled response on, with app teardown left as a
 * no-op by default.
 */
package horizon.platform.service.abusereport

import app.broadcast.RequestContext

import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface ReportRequestHandled : IServiceComponent {

    suspend fun reportRequestHandled(requestContext: RequestContext, request: Request): Response

    override fun handleAppTeardown(packageName: String) = Unit
}
