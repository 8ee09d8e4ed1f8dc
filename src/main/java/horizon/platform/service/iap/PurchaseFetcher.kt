/*
 * Contract for fetching the viewer's purchases, either directly or through a durable cache. Both
 * calls suspend and may return null, and app teardown does nothing unless overridden.
 */
package horizon.platform.service.iap

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface PurchaseFetcher : IServiceComponent {
    suspend fun getViewerPurchases(ctx: RequestContext, request: Request): Response?
    suspend fun getViewerPurchasesDurableCache(ctx: RequestContext, request: Request): Response?
    override fun handleAppTeardown(appTeardownReason: String) {}
}
