/*
 * Defines the service component contract for listing a calling app's asset files, with
 * handleAppTeardown defaulting to a no-op so implementers need not override it.
 */
package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public interface GetList : IServiceComponent {
    public suspend fun getList(requestContext: RequestContext, request: Request): Response?

    public override fun handleAppTeardown(packageName: String) {}
}
