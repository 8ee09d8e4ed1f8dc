/*
 * Contract for a service component that unlocks an achievement from a request context and request,
 * returning a Response, with app teardown a no-op.
 */
package horizon.platform.service.achievements

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

interface AchievementUnlocker : IServiceComponent {

    suspend fun unlock(context: RequestContext, request: Request): Response

    override fun handleAppTeardown(futureId: String) = Unit
}
