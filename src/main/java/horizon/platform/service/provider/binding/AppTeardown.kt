package horizon.platform.service.provider.binding

import app.broadcast.ContextProvider
import app.broadcast.RequestContext

internal class AppTeardown(
  private val scope: BasePlatformServiceProvider,
  private val requestContext: RequestContext,
) {
  /**
   * Teardown is keyed by the app id, not the uid.
   */
  suspend operator fun invoke(coroutineScope: ContextProvider): Status =
      scope.handleAppTeardown(requestContext.appId)
}
