package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Returns the current remote VOIP bitrate. */
interface GetRemoteBitrate : IServiceComponent {

    /** Returns the current remote VOIP bitrate. */
    suspend fun getRemoteBitrate(requestContext: RequestContext, r: Request): Response

    /**
     * Empty default lets implementations skip teardown handling when they hold no resources.
     */
    override fun handleAppTeardown(reason: String) {}
}
