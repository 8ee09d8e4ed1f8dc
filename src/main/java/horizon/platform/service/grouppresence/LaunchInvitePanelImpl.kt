/*
 * Handles an app's request to open the invite panel. It first checks the logged-in user's presence
 * for the calling app: the user must be joinable and have a lobby or match session id. It then
 * decodes the suggested users from the request and builds a relative deep-link URI that carries
 * them as a JSON payload. A device config flag, read once at construction, chooses between
 * starting the travel invite activity directly and the social back-panel launch in
 * GroupPresenceUtils. Both paths register a callback under the request id and suspend until a
 * Response is delivered.
 */
package horizon.platform.service.grouppresence

import app.broadcast.CommonUtils
import app.broadcast.DeviceConfigFactory
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.RequestContext
import app.broadcast.ServiceLocator
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.annotation.VisibleForTesting
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONObject

@VisibleForTesting
class LaunchInvitePanelImpl(val context: Context) : LaunchInvitePanel {
  /**
   * Resolved lazily, so the graph client is fetched on the first invite request rather than when
   * the instance is built.
   */
  private val loggedInUserManager by lazy {
    GraphClientFactory.get(GraphClientConfig.LOGGED_IN_USER_MANAGER) as LoggedInUserManager
  }
  private val deviceConfigClient = DeviceConfigFactory.create(context)
  /**
   * Read only once, during construction, so a later change to the flag does not switch the launch
   * path of an existing instance.
   */
  val isBypassSABPEnabled: Boolean =
      deviceConfigClient.isEnabled("oculus_shared_horizon:vr_travel_bypass_sabp_for_invites")

  override fun onCreate() {
    GroupPresenceUtils.registerReceiverOnce()
  }

  override fun onDestroy() {}

  override fun handleAppTeardown(appId: String) {}

  /**
   * On a successful start this returns without calling sendResponse, which leaves the answer to
   * the callback registered under requestId. On a false start result, or on a thrown exception, it
   * calls sendResponse once with an error code.
   */
  private fun launchInvitePanelFromTravelActivity(
      invitePanelUri: Uri.Builder,
      requestId: Long,
      selfComponent: ComponentName,
      sendResponse: (Response) -> Unit
  ) {
    // Registered before the start attempt; the error paths below also call sendResponse directly,
    // and nothing here removes the registration.
    GroupPresenceUtils.registerCallback(requestId, sendResponse)

    // For example, requestId 42 adds platform_request_id=42 to the query that launchInvitePanel
    // has already built.
    val uri = invitePanelUri.appendQueryParameter(PLATFORM_REQUEST_ID, requestId.toString()).build()

    val status: GroupPresenceStatusCode
    var message: String
    try {
      val launchIntent = Intent()
      launchIntent.action = Intent.ACTION_MAIN
      // NEW_TASK is required when starting an activity from a non-Activity Context, and CLEAR_TASK
      // clears any existing task before the start.
      launchIntent.addFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
      )
      launchIntent.setClassName(SOCIAL_PLATFORM_PACKAGE, TRAVEL_INVITE_ACTIVITY)
      launchIntent.putExtra(DEEPLINK_URI_PARAM_KEY, uri.toString())
      launchIntent.putExtra(INTENT_PKG_KEY, selfComponent.packageName)

      // A false result is reported as a launch error, while thrown exceptions fall through to the
      // catch blocks.
      val launchSuccess =
          ServiceLocator.get().launchResolver().tryStart(context, launchIntent)
      if (launchSuccess) {
        return
      }

      message = "Failed to launch activity with familyOtherAppFirst"
      Log.e(TAG, message)
      sendResponse(
          CommonUtils.errorResponse(
              message,
              GroupPresenceStatusCode.LAUNCH_INVITE_PANEL_TRAVEL_INVITE_ACTIVITY_LAUNCH_ERROR.code,
          )
      )
      return
    } catch (e: ActivityNotFoundException) {
      message = "TravelInviteActivity not found"
      status = GroupPresenceStatusCode.LAUNCH_INVITE_PANEL_TRAVEL_INVITE_ACTIVITY_NOT_FOUND_ERROR
      Log.e(TAG, message, e)
    } catch (e: Exception) {
      message = "Unable to launch TravelInviteActivity"
      status = GroupPresenceStatusCode.LAUNCH_INVITE_PANEL_TRAVEL_INVITE_ACTIVITY_LAUNCH_ERROR
      Log.e(TAG, message, e)
    }
    // Only reached from the two catch blocks, because both paths through the try return.
    sendResponse(CommonUtils.errorResponse(message, status.code))
  }

  /**
   * Turns the callback into a suspend result: the coroutine resumes with the Response passed to
   * sendResponse.
   */
  private suspend fun launchInvitePanelFromTravelActivityWithCoroutine(
      invitePanelUri: Uri.Builder,
      requestId: Long,
      selfComponent: ComponentName
  ): Response = suspendCoroutine { continuation ->
    launchInvitePanelFromTravelActivity(
        invitePanelUri,
        requestId,
        selfComponent
    ) { response ->
      continuation.resume(response)
    }
  }

  /**
   * The same callback is registered under requestId and also passed to the back-panel launch, so
   * the coroutine resumes from whichever of them delivers.
   */
  private suspend fun launchSocialAndroidBackPanelActivityWithCoroutine(
      invitePanelUri: Uri.Builder,
      requestId: Long,
      selfComponent: ComponentName
  ): Response = suspendCoroutine { continuation ->
    val sendResponse: (Response) -> Unit = { response ->
      continuation.resume(response)
    }
    GroupPresenceUtils.registerCallback(requestId, sendResponse)
    GroupPresenceUtils.launchSocialAndroidBackPanelActivity(
        invitePanelUri,
        requestId,
        selfComponent,
        sendResponse
    )
  }

  /**
   * Returns client-usage errors without launching anything. The joinable check comes first, then
   * the check that the lobby and match ids are not both empty. Both session ids are read before
   * either check, so an exception while reading any of the three values becomes a
   * retrieve-presence error carrying its message.
   */
  override suspend fun launchInvitePanel(
      requestContext: RequestContext,
      request: Request
  ): Response {

    try {
      val appId = requestContext.appId
      val isJoinable = loggedInUserManager.getIsJoinable(appId)
      val lobbySessionId: String = loggedInUserManager.getLobbySessionId(appId)
      val matchSessionId: String = loggedInUserManager.getMatchSessionId(appId)
      if (!isJoinable) {
        val errorMsg =
            "User's presence is not joinable. Set the user's presence to joinable first."
        return CommonUtils.errorResponse(
            errorMsg,
            GroupPresenceStatusCode.LAUNCH_INVITE_PANEL_CLIENT_USAGE_ERROR.code,
        )
      } else if (lobbySessionId.isEmpty() && matchSessionId.isEmpty()) {
        val errorMsg =
            "Either lobbySessionId or matchSessionId must be set in the user's presence to launch the invite panel."
        return CommonUtils.errorResponse(
            errorMsg,
            GroupPresenceStatusCode.LAUNCH_INVITE_PANEL_CLIENT_USAGE_ERROR.code,
        )
      }
    } catch (e: Exception) {
      return CommonUtils.errorResponse(
          "Unable to retrieve user's presence: ${e.message}",
          GroupPresenceStatusCode.LAUNCH_INVITE_PANEL_RETRIEVE_PRESENCE_ERROR.code,
      )
    }

    // Decoding is outside any try, so a malformed request.data propagates to the caller instead of
    // becoming an error Response.
    val decodedRequest =
        JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
            .decode(
                horizon.platform.service.grouppresence.transport.v1.LaunchInvitePanel.serializer(),
                request.data
            )
    val selfComponent = CommonUtils.getComponentName(context)
    val suggestedUsers: List<String> = decodedRequest.options.suggestedUsers
    // The URI is relative, with no scheme or host. Its query is
    // source=3rd_party&state=invite&return_package=<this service's
    // package>&client_package=<caller's package>.
    val invitePanelUri =
        Uri.Builder()
            .encodedPath("/application_invites/")
            .appendQueryParameter("source", "3rd_party")
            .appendQueryParameter("state", "invite")
            .appendQueryParameter("return_package", selfComponent.packageName)
            .appendQueryParameter("client_package", requestContext.packageName)

    try {
      // For example, suggestedUsers ["1","2"] gives payload {"suggestedUserIds":["1","2"]}, which
      // appendQueryParameter URL-encodes. An empty list gives {"suggestedUserIds":[]}.
      val suggestedUsersJson = JSONArray(suggestedUsers)
      val payloadJson = JSONObject()
      payloadJson.put("suggestedUserIds", suggestedUsersJson)
      invitePanelUri.appendQueryParameter(
          "payload",
          payloadJson.toString()
      )
    } catch (e: Exception) {
      return CommonUtils.errorResponse(
          "LaunchInvitePanel: Failed while appending payload to uri ${e.message}",
          GroupPresenceStatusCode.LAUNCH_INVITE_PANEL_PAYLOAD_ERROR.code,
      )
    }

    // When the flag is set, the travel invite activity is started directly; otherwise
    // GroupPresenceUtils' back-panel activity is used.
    return if (isBypassSABPEnabled) {
      launchInvitePanelFromTravelActivityWithCoroutine(
          invitePanelUri, request.id, selfComponent
      )
    } else {
      launchSocialAndroidBackPanelActivityWithCoroutine(
          invitePanelUri,
          request.id,
          selfComponent
      )
    }
  }

  companion object {
    const val TAG = "LaunchInvitePanelImpl"
    const val PLATFORM_REQUEST_ID = "platform_request_id"
    const val DEEPLINK_URI_PARAM_KEY = "uri"
    const val CLIENT_PACKAGE_KEY = "client_package"
    const val INTENT_PKG_KEY = "intent_pkg"
    const val SOCIAL_PLATFORM_PACKAGE = "com.lorletix.socialplatform"
    const val TRAVEL_INVITE_ACTIVITY =
        "com.lorletix.common.travel.activity.TravelInviteActivity"

  }
}
