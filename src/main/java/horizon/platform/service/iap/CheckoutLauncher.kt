/*
 * Contract for starting a checkout flow from a request: the call suspends and may return null, and
 * app teardown does nothing unless overridden.
 */
package horizon.platform.service.iap

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface CheckoutLauncher : IServiceComponent {
    suspend fun launchCheckoutFlow(ctx: RequestContext, request: Request): Response?
    override fun handleAppTeardown(appTeardownReason: String) {}
}
