/*
 * Contract for the component that answers attestation-token requests with a non-null Response; its
 * app teardown does nothing unless an implementation overrides it.
 */
package horizon.platform.service.deviceapplicationintegrity

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public interface GetAttestationToken : IServiceComponent {
  public suspend fun getAttestationToken(context: RequestContext, request: Request): Response

  public override fun handleAppTeardown(appPackageName: String) {}
}
