/*
 * Defines the service component contract for reporting one asset file's status by its name, with
 * handleAppTeardown defaulting to a no-op.
 */
package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public interface StatusByName : IServiceComponent {
    public suspend fun statusByName(requestContext: RequestContext, request: Request): Response?
    public override fun handleAppTeardown(packageName: String) {}
}
