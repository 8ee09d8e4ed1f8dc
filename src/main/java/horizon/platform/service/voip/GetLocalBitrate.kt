package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Returns the current local VOIP outgoing bitrate. */
interface GetLocalBitrate : IServiceComponent {

    /** Returns the current local VOIP outgoing bitrate. */
    suspend fun getLocalBitrate(requestContext: RequestContext, r: Request): Response

    /**
     * Empty default, so an implementation that holds nothing across calls can leave teardown
     * unhandled.
     */
    override fun handleAppTeardown(reason: String) {}
}
