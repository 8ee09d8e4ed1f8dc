/*
 * Opens the application invites page in the social back panel for the calling app. It first reads
 * the app's lobby and match session ids from the logged-in user manager, and returns an error when
 * both are empty or the read throws. It then decodes the request's suggested users into a JSON
 * payload appended to an /application_invites/ URI. The launch result comes back without
 * suspending: an error counts only if the launch callback reports it before the launch call
 * returns, and otherwise a default response is given.
 */
package horizon.platform.service.grouppresence

import app.broadcast.CommonUtils
import org.json.JSONObject
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.JsonCodecFactory
import app.broadcast.RequestContext
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import horizon.platform.service.grouppresence.transport.v1.LaunchRosterPanel as LaunchRosterPanelPayload
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import org.json.JSONArray

class LaunchRosterPanelImpl(context: Context) : LaunchRosterPanel {

    /**
     * Resolved from GraphClientFactory on first use. That first use is inside the try in
     * launchRosterPanel, so a lookup or cast failure becomes a presence-retrieval error response.
     */
    private val loggedInUserManager: LoggedInUserManager by lazy {
        GraphClientFactory.get(GraphClientConfig.LOGGED_IN_USER_MANAGER) as LoggedInUserManager
    }

    companion object {
        const val TAG = "LaunchRosterPanelImpl"
    }

    val context: Context = context

    override fun onCreate() {}

    override fun onDestroy() {}

    override suspend fun launchRosterPanel(
        requestContext: RequestContext,
        request: Request

    ): Response {
        try {
            val appId = requestContext.appId
            val lobbySessionId = loggedInUserManager.getLobbySessionId(appId)
            val matchSessionId = loggedInUserManager.getMatchSessionId(appId)


            // These ids only gate the launch; neither is added to the invite URI.
            if (lobbySessionId.isEmpty() && matchSessionId.isEmpty()) {
                return CommonUtils.errorResponse(
                    "Either lobbySessionId or matchSessionId must be set in the user's presence to launch the roster panel.",
                    GroupPresenceStatusCode.LAUNCH_ROSTER_PANEL_CLIENT_USAGE_ERROR.code
                )
            }

        } catch (e: Exception) {
            val originalErrorMessage = ("Unable to retrieve user's presence: ${e.message}")
            return CommonUtils.errorResponse(
                originalErrorMessage,
                GroupPresenceStatusCode.LAUNCH_ROSTER_PANEL_RETRIEVE_PRESENCE_ERROR.code
            )
        }

        // Decode the request data
        val mapper = JsonCodecFactory.create {}
        // Decoding sits outside both try blocks, so malformed request data throws to the caller
        // instead of producing an error response.
        val decodeData = mapper.decode(LaunchRosterPanelPayload.serializer(), request.data)
        val suggestedUsers = decodeData.options.suggestedUsers

        val componentName = CommonUtils.getComponentName(context)
        val requestId = request.id
        val invitePageBuilder = Uri.Builder().encodedPath("/application_invites/")
            .appendQueryParameter("source", "3rd_party")
            .appendQueryParameter("state", "lobby")

        try {
            // Two suggested users become {"suggestedUserIds":[first,second]}, which is serialized
            // and URL-encoded into the payload parameter. Any exception while building the JSON or
            // appending it returns the payload error.
            val suggestedUserIdsJSONArray = JSONArray(suggestedUsers)
            val suggestedUserIdsPayload = JSONObject().apply {
                put("suggestedUserIds", suggestedUserIdsJSONArray)
            }
            invitePageBuilder.appendQueryParameter("payload", suggestedUserIdsPayload.toString())
        } catch (e: Exception) {
            val originalErrorMessage =
                (("launchRosterPanel: Failed while appending payload to uri ${e.message}"))
            return CommonUtils.errorResponse(
                originalErrorMessage,
                GroupPresenceStatusCode.LAUNCH_ROSTER_PANEL_PAYLOAD_ERROR.code
            )
        }

        return launchSocialAndroidBackPanelActivityWithCoroutine(
            invitePageBuilder,
            requestId,
            componentName
        )
    }

    private fun launchSocialAndroidBackPanelActivityWithCoroutine(
        builder: Uri.Builder,
        requestId: Long,
        componentName: ComponentName
    ): Response {
        // The callback sets this value, and it is read as soon as the launch call returns. Only an
        // error reported during that call is returned; a later one is not seen.
        var errorResponse: Response.Error? = null

        GroupPresenceUtils.launchSocialAndroidBackPanelActivity(
            builder,
            requestId,
            componentName
        ) { result ->
            if (result is Response.Error) {
                errorResponse = result
            }
        }

        return errorResponse ?: CommonUtils.defaultResponse()
    }
}
