/*
 * Declares a suspendable service component that handles a request to install an app update and
 * relaunch, answering with a Response, possibly null, and a default no-op teardown handler.
 */
package horizon.platform.service.application

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface InstallAppUpdateAndRelaunch : IServiceComponent {
    suspend fun installAppUpdateAndRelaunch(
        requestContext: RequestContext,
        request: Request,
    ): Response?

    override fun handleAppTeardown(teardownReason: String) {}
}
