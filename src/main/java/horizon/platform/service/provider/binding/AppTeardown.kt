/*
 * Suspend callable that tears down one app by passing the request's appId to the provider; the
 * scope argument is unused.
 */
package horizon.platform.service.provider.binding

import kotlinx.coroutines.CoroutineScope
import app.broadcast.RequestContext

internal class AppTeardown(
  private val scope: BasePlatformServiceProvider,
  private val requestContext: RequestContext,
) {
  suspend operator fun invoke(coroutineScope: CoroutineScope): Status? =
      scope.handleAppTeardown(requestContext.appId)
}
