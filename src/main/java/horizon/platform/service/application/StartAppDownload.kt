/*
 * Declares the suspending startAppDownload entry point for a service component, with a
 * handleAppTeardown default that does nothing when a calling package tears down.
 */
package horizon.platform.service.application

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface StartAppDownload : IServiceComponent {

    suspend fun startAppDownload(ctx: RequestContext, request: Request): Response?

    override fun handleAppTeardown(callingPackage: String) {
        // Default implementation: No action required.
    }
}
