package horizon.platform.service.grouppresence

import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import android.content.Context
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

/** Implementation of the Leave Intent Received Primitive.*/
class LeaveIntentReceivedImpl(context: Context) : LeaveIntentReceived {

    val context: Context

    init {
        this.context = context
    }
    /**
     * Call to start a dynamic service.
     *
     * @param requestContext The requests context.
     * @param request The [Request] data structure.
     * @param callback The [ISessionCallback] interface.
     * @return leaveIntentReceivedStartSession will resolve with a [Response] object.
     */
    override fun leaveIntentReceivedStartSession(
        requestContext: RequestContext,
        request: Request,
        callback: ISessionCallback
    ): Response {
        return CommonUtils.unknownError()
    }

    /**
     * Call to stop a dynamic service.
     *
     * @param sessionId The dynamic service's session ID.
     * @param sourceId The source ID.
     * @return A [Status] object.
     */
    override fun leaveIntentReceivedStopSession(sessionId: Long, sourceId: Long): Status {
        // Reports success for any sessionId and sourceId, because this class holds no session
        // state to release.
        return Status.Success()
    }

    /**
     * The callback function that gets called upon app tearing down.
     *
     * @param appId The app ID that the dynamic service relates to.
     */
    override fun handleAppTeardown(appId: String) {
    }

    override fun onCreate() {
        // No-op
    }

    override fun onDestroy() {
        // No-op
    }
}
