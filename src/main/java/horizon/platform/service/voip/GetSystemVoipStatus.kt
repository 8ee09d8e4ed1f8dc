package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Gets the current system voip status. */
interface GetSystemVoipStatus : IServiceComponent {

    /** Gets the current system voip status. */
    suspend fun getSystemVoipStatus(requestContext: RequestContext, r: Request): Response

    /**
     * Empty default; implementations override it only when teardown has work to do.
     */
    override fun handleAppTeardown(reason: String) {}
}
