/*
 * Launches the rejoin dialog by decoding the request payload, checking that a lobby or match
 * session id is given, and building a /rejoin/ URI from both session ids and the destination name.
 * The URI goes to GroupPresenceUtils, which opens the social back panel activity. The caller's
 * coroutine stays suspended until the callback registered under the request's id delivers a
 * Response. onCreate registers the GroupPresenceUtils receiver.
 */
package horizon.platform.service.grouppresence

import app.broadcast.CommonUtils
import app.broadcast.JsonCodecFactory
import app.broadcast.RequestContext
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import horizon.platform.service.grouppresence.transport.v1.LaunchRejoinDialog as LaunchRejoinDialogPayload
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** The rejoin dialog primitive handler.*/
class LaunchRejoinDialogImpl(val context: Context) : LaunchRejoinDialog {

    companion object {
        const val TAG = "launchRejoinDialogImpl"
    }

    /**
     * Turns the callback API into a suspend call: the same lambda is registered under requestId
     * and also passed to the launch, and the Response it receives resumes the suspended caller.
     */
    private suspend fun launchSocialAndroidBackPanelActivityWithCoroutine(
        builder: Uri.Builder,
        requestId: Long,
        componentName: ComponentName
    ) = suspendCoroutine<Response> { continuation ->
        val callback: (Response) -> Unit = { response ->
            continuation.resume(response)
        }

        GroupPresenceUtils.registerCallback(requestId, callback)
        GroupPresenceUtils.launchSocialAndroidBackPanelActivity(
            builder,
            requestId,
            componentName,
            callback
        )
    }

    /**
     * Launches the rejoin dialog through the social back panel activity.
     *
     * @param requestContext This contains metadata sent along with the request.
     * @param request The [Request] data structure.
     * @return The [Response] object.
     */
    override suspend fun launchRejoinDialog(
        requestContext: RequestContext,
        request: Request
    ): Response {
        // A fresh codec is built on every call, and decode failures are not caught here, so they
        // propagate to the caller.
        val mapper = JsonCodecFactory.create {}
        val typedData = request.data
        // decode typedData to serializable class LaunchRejoinDialog
        val decodeData = mapper.decode(LaunchRejoinDialogPayload.serializer(), typedData)
        val lobbySessionId = decodeData.lobbySessionId
        val matchSessionId = decodeData.matchSessionId
        val destinationApiName = decodeData.destinationApiName

        // Only one id is needed: a lobby id of "" with a match id of "m1" passes, while two empty
        // ids return the client usage error.
        if (lobbySessionId.isEmpty() && matchSessionId.isEmpty()) {
            return CommonUtils.errorResponse(
                "Either lobbySessionId or matchSessionId must be populated to launch the rejoin dialog.",
                GroupPresenceStatusCode.LAUNCH_REJOIN_DIALOG_CLIENT_USAGE_ERROR.code
            )
        }

        val componentName = CommonUtils.getComponentName(context)
        val requestId = request.id
        // Empty ids still appear as empty parameters. For example, lobby "abc" with match "" gives
        // /rejoin/?lobby_session_id=abc&match_session_id=&destination_api_name=..., with each
        // value URL-encoded.
        val rejoinPageBuilder = Uri.Builder().encodedPath("/rejoin/")
            .appendQueryParameter("lobby_session_id", lobbySessionId)
            .appendQueryParameter("match_session_id", matchSessionId)
            .appendQueryParameter("destination_api_name", destinationApiName)

        return launchSocialAndroidBackPanelActivityWithCoroutine(
            rejoinPageBuilder,
            requestId,
            componentName
        )
    }

    override fun onCreate() {
        GroupPresenceUtils.registerReceiverOnce()
    }

    override fun onDestroy() {
        // No-op
    }
}
