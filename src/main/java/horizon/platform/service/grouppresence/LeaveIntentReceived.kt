package horizon.platform.service.grouppresence

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

/**
 *  [LeaveIntentReceived] is a primitive that allows game developers to know when a user is intending to leave their game.
 */

interface LeaveIntentReceived : IServiceComponent {
    /**
     * Call to start a dynamic service.
     *
     * @param requestContext The requests context.
     * @param request The [Request] data structure.
     * @param callback The [ISessionCallback] interface.
     * @return leaveIntentReceivedStartSession will resolve with a [Response] object.
     */
    fun leaveIntentReceivedStartSession(
        requestContext: RequestContext,
        request: Request,
        callback: ISessionCallback
    ): Response

    /**
     * Call to stop a dynamic service.
     *
     * @param sessionId The dynamic service's session ID.
     * @param sourceId The source ID.
     * @return A [Status] object.
     */
    fun leaveIntentReceivedStopSession(sessionId: Long, sourceId: Long): Status

    /**
     * The callback function that gets called upon app tearing down.
     *
     * @param appId The app ID that the dynamic service relates to.
     */
    override fun handleAppTeardown(appId: String) {}
}
