/*
 * Service component contract with one suspending call that turns a caller context and a request
 * into a nullable Response; the onCreate and onDestroy hooks come from IServiceComponent.
 */
package horizon.platform.service.entitlements

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface GetIsViewerEntitled : IServiceComponent {
  suspend fun getIsViewerEntitled(requestContext: RequestContext, request: Request): Response?
}
