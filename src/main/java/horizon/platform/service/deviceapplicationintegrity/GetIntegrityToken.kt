/*
 * Declares the contract for turning a request and its context into an integrity token response,
 * with a no-op app-teardown default that implementers may keep.
 */
package horizon.platform.service.deviceapplicationintegrity

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public interface GetIntegrityToken: IServiceComponent {
    public suspend fun getIntegrityToken(requestContext: RequestContext, request: Request): Response?
    public override fun handleAppTeardown(uuid: String) {}
}
