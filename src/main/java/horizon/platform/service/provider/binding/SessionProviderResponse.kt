/*
 * Suspend callable that starts a session. It creates a SessionCallback tied to sessionKey, passes
 * it with the request to the provider's logged start-session handler, and returns the provider's
 * Response.
 */
package horizon.platform.service.provider.binding

import kotlinx.coroutines.CoroutineScope
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionKey

internal class SessionProviderResponse(
  private val scope: BasePlatformServiceProvider,
  private val requestContext: RequestContext,
  private val providerRequest: Request,
  private val sessionKey: SessionKey,
) {
  suspend operator fun invoke(coroutineScope: CoroutineScope): Response {
    val sessionCallback = scope.SessionCallback(sessionKey)
    return scope.handleStartSessionWithLogging(requestContext, providerRequest, sessionCallback)
  }
}
