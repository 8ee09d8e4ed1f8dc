package horizon.platform.service.provider.binding

import app.broadcast.ContextProvider
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionKey

internal class SessionProviderResponse(
  private val scope: BasePlatformServiceProvider,
  private val requestContext: RequestContext,
  private val providerRequest: Request,
  private val sessionKey: SessionKey,
) {
  suspend operator fun invoke(coroutineScope: ContextProvider): Response {
    // A new callback bound to this sessionKey is built for each start-session request and handed
    // to the handler.
    val sessionCallback = scope.SessionCallback(sessionKey)
    return scope.handleStartSessionWithLogging(requestContext, providerRequest, sessionCallback)
  }
}
