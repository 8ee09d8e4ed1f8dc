/*
 * Serves the group presence operations of a platform service provider. handleRequest picks a
 * private handler by request name and, for versioned operations, by request.version, while
 * handleStartSession and handleStopSession manage streaming sessions through sessionMap.
 * Graph-backed handlers decode request.data into a transport type, fill a map of URL parameters,
 * and send it through graphApiClient; version 1 handlers then reshape the result with the
 * GroupPresenceResponseMapper functions. Panel launches, session streams and logged-in user state
 * are delegated to helpers from GraphClientFactory that doCreate, doDestroy and handleAppTeardown
 * drive in a fixed order. Many handlers are gated by config flags, and the development-mode flag
 * bypasses each of those gates.
 */
package horizon.platform.service.grouppresence

import android.annotation.SuppressLint
import android.os.RemoteException
import com.facebook.ultralight.Inject
import app.broadcast.ActionType
import app.broadcast.BooleanHolderFactory
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.GraphApiRequester
import app.broadcast.ProviderErrors
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.LazyFactory
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import horizon.platform.service.grouppresence.transport.v1.GetInvitableUsers
import horizon.platform.service.grouppresence.transport.v1.PagingByURL
import horizon.platform.service.grouppresence.transport.v1.SendInvites
import horizon.platform.service.grouppresence.transport.v1.TransportPagination
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import kotlinx.serialization.json.Json

@SuppressLint("LongLogTag, NewApi")
public class GroupPresenceServiceProvider @Inject constructor() : BasePlatformServiceProvider() {

  /**
   * clear and the set* methods below forward the context and request unchanged to
   * loggedInUserManager. None of them checks a feature flag.
   */
  private suspend fun clear(requestContext: RequestContext, request: Request): Response {
      return loggedInUserManager.clear(requestContext = requestContext, request = request)
  }

  /**
   * Uses a complete paging URL supplied by the caller in PagingByURL.url and issues a GET to it,
   * with no path built here. Unknown keys in request.data are ignored, and a decode or request
   * exception becomes an internal-error response.
   */
  private fun getApplicationInvitePageByUrl(requestContext: RequestContext, request: Request): Response {
    try {
      // Each handler builds its own Json configuration on every call. ignoreUnknownKeys lets
      // callers send extra fields without failing the decode.
      val clientParams = Json { ignoreUnknownKeys = true }
          .decodeFromString(PagingByURL.serializer(), request.data)
      return makeHttpGetRequest("getApplicationInvitePageByUrl", requestContext.userAuthToken, clientParams.url)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Same flow as getApplicationInvitePageByUrl: a GET to the client-supplied URL, with the raw
   * body returned.
   */
  private fun getDestinationPageByUrl(requestContext: RequestContext, request: Request): Response {
    try {
      val clientParams = Json { ignoreUnknownKeys = true }
          .decodeFromString(PagingByURL.serializer(), request.data)
      return makeHttpGetRequest("getDestinationPageByUrl", requestContext.userAuthToken, clientParams.url)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * request.data is not read. The fields parameter restricts each destination to api_name,
   * deeplink_message, display_name and shareable_uri.
   */
  private fun getDestinations(requestContext: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      run {
        params["fields"] = "api_name,deeplink_message,display_name,shareable_uri"
      }

      return makeHttpRequest("getDestinations", requestContext.userAuthToken, listOf("application", "destinations"), params)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Same endpoint and fields as getDestinations plus one paging parameter. Its name comes from
   * orderLabel(isAfter) and its value is the cursor, or an empty string when the cursor is null.
   */
  private fun getDestinationsByCursor(requestContext: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      run {
        val clientParams = Json { ignoreUnknownKeys = true }
            .decodeFromString(TransportPagination.serializer(), request.data)

        orderLabel(clientParams.isAfter).let { value -> params[value] = clientParams.cursor ?: "" }

        params["fields"] = "api_name,deeplink_message,display_name,shareable_uri"
      }

      return makeHttpRequest("getDestinations", requestContext.userAuthToken, listOf("application", "destinations"), params)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Shared Graph client for every HTTP handler, created on first access. makeHttpRequest also
   * casts it to GraphApiRequester, so a configured client that is not one fails that cast inside
   * the handler's try block and yields an internal error.
   */
  private val graphApiClient: GraphApiClient by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
      }

  /**
   * Version 0 of get_invitable_users returns the raw Graph body. getInvitableUsersV1 sends the
   * identical request but reshapes the result.
   */
  private fun getInvitableUsersV0(requestContext: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      run {
        // coerceInputValues makes a null in a non-nullable property, or an unknown enum value,
        // fall back to the property's default instead of failing the decode.
        val clientParams = Json {
          ignoreUnknownKeys = true
          coerceInputValues = true
        }.decodeFromString(GetInvitableUsers.serializer(), request.data)

        "suggested_user_ids".let { value ->
          val suggestions =
              if (clientParams.options.suggestedUsers.isEmpty()) ""
              else formatIterableSummary(clientParams.options.suggestedUsers.map { FormatHelper.wrap(it, '"', '"') })
          // Each id is wrapped in double quotes before formatting, so "12" is passed as "\"12\"".
          // An empty list still sends suggested_user_ids, with an empty string as its value.
          params[value] = suggestions
        }
      }

      // Path segments me and application_invitable_users form the Graph edge. A Graph error is
      // returned as whatever ProviderResult.toResponse produces for it.
      return makeHttpRequest("getInvitableUsers", requestContext.userAuthToken, listOf("me", "application_invitable_users"), params)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Cursor variant of version 0. It decodes without coerceInputValues and formats suggestions with
   * formatIterableList instead of formatIterableSummary. It also adds the orderLabel paging
   * parameter with the cursor, or an empty string when the cursor is null.
   */
  private fun getInvitableUsersV0ByCursor(requestContext: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      run {
        val clientParams = Json { ignoreUnknownKeys = true }
            .decodeFromString(GetInvitableUsers.serializer(), request.data)

        "suggested_user_ids".let { value ->
          val suggestions =
              if (clientParams.options.suggestedUsers.isEmpty()) ""
              else formatIterableList(clientParams.options.suggestedUsers.map { FormatHelper.wrap(it, '"', '"') })
          params[value] = suggestions
        }
        orderLabel(clientParams.isAfter).let { value -> params[value] = clientParams.cursor ?: "" }
      }

      return makeHttpRequest("getInvitableUsers", requestContext.userAuthToken, listOf("me", "application_invitable_users"), params)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Version 1 builds the same request as getInvitableUsersV0 and passes the result through
   * mapGetInvitableUsersResponse.
   */
  private fun getInvitableUsersV1(requestContext: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      run {
        val clientParams = Json {
          ignoreUnknownKeys = true
          coerceInputValues = true
        }.decodeFromString(GetInvitableUsers.serializer(), request.data)

        "suggested_user_ids".let { value ->
          val suggestions =
              if (clientParams.options.suggestedUsers.isEmpty()) ""
              else formatIterableSummary(clientParams.options.suggestedUsers.map { FormatHelper.wrap(it, '"', '"') })
          params[value] = suggestions
        }
      }

      // The mapper runs inside the try block, so a malformed or data-less Success ends up as an
      // error response. A Graph Error passes through the mapper unchanged.
      return mapGetInvitableUsersResponse(makeHttpRequest("getInvitableUsers", requestContext.userAuthToken, listOf("me", "application_invitable_users"), params))
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Cursor variant of version 1: the same parameters as getInvitableUsersV0ByCursor, with the
   * result reshaped by mapGetInvitableUsersResponse.
   */
  private fun getInvitableUsersV1ByCursor(requestContext: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      run {
        val clientParams = Json { ignoreUnknownKeys = true }
            .decodeFromString(GetInvitableUsers.serializer(), request.data)

        "suggested_user_ids".let { value ->
          val suggestions =
              if (clientParams.options.suggestedUsers.isEmpty()) ""
              else formatIterableList(clientParams.options.suggestedUsers.map { FormatHelper.wrap(it, '"', '"') })
          params[value] = suggestions
        }
        orderLabel(clientParams.isAfter).let { value -> params[value] = clientParams.cursor ?: "" }
      }

      return mapGetInvitableUsersResponse(makeHttpRequest("getInvitableUsers", requestContext.userAuthToken, listOf("me", "application_invitable_users"), params))
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Returns notSupported unless isGetSentInvitesAPIEnabled or isDevelopmentModeEnabled is true.
   * The check runs before request.data is touched.
   */
  private fun getSentInvitesV0(requestContext: RequestContext, request: Request): Response {
    if (!isGetSentInvitesAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }
    try {
      val params = mutableMapOf<String, String>()

      run {
        // Graph field expansion: the braces select sub-fields of the destination and recipient
        // objects. These are the objects mapGetSentInvitesResponse unwraps in version 1.
        params["fields"] =
            "id," +
                "destination{api_name,display_name,deeplink_message,shareable_uri}," +
                "recipient{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small}," +
                "is_active," +
                "lobby_session_id," +
                "match_session_id"
      }

      // Version 0 returns the Graph body for me/sent_application_invites without reshaping.
      return makeHttpRequest("getSentInvites", requestContext.userAuthToken, listOf("me", "sent_application_invites"), params)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Cursor variant of version 0: it decodes TransportPagination for the paging parameter and
   * requests the same field list.
   */
  private fun getSentInvitesV0ByCursor(requestContext: RequestContext, request: Request): Response {
    if (!isGetSentInvitesAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }
    try {
      val params = mutableMapOf<String, String>()

      run {
        val clientParams = Json { ignoreUnknownKeys = true }
            .decodeFromString(TransportPagination.serializer(), request.data)

        // When isAfter selects the other label, the same cursor value is sent under that parameter
        // name. A null cursor is sent as an empty string.
        orderLabel(clientParams.isAfter).let { value -> params[value] = clientParams.cursor ?: "" }

        params["fields"] =
            "id," +
                "destination{api_name,display_name,deeplink_message,shareable_uri}," +
                "recipient{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small}," +
                "is_active," +
                "lobby_session_id," +
                "match_session_id"
      }

      return makeHttpRequest("getSentInvites", requestContext.userAuthToken, listOf("me", "sent_application_invites"), params)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Version 1 sends the same request as getSentInvitesV0 and reshapes it with
   * mapGetSentInvitesResponse.
   */
  private fun getSentInvitesV1(requestContext: RequestContext, request: Request): Response {
    if (!isGetSentInvitesAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }
    try {
      val params = mutableMapOf<String, String>()

      run {
        params["fields"] =
            "id," +
                "destination{api_name,display_name,deeplink_message,shareable_uri}," +
                "recipient{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small}," +
                "is_active," +
                "lobby_session_id," +
                "match_session_id"
      }

      // Mapping inside the try block means a body without a "data" array produces an error
      // response, not a raw Success.
      return mapGetSentInvitesResponse(makeHttpRequest("getSentInvites", requestContext.userAuthToken, listOf("me", "sent_application_invites"), params))
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Cursor variant of version 1: the same gate, paging parameter and field list, with the result
   * reshaped by mapGetSentInvitesResponse.
   */
  private fun getSentInvitesV1ByCursor(requestContext: RequestContext, request: Request): Response {
    if (!isGetSentInvitesAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }
    try {
      val params = mutableMapOf<String, String>()

      run {
        val clientParams = Json { ignoreUnknownKeys = true }
            .decodeFromString(TransportPagination.serializer(), request.data)

        orderLabel(clientParams.isAfter).let { value -> params[value] = clientParams.cursor ?: "" }

        params["fields"] =
            "id," +
                "destination{api_name,display_name,deeplink_message,shareable_uri}," +
                "recipient{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small}," +
                "is_active," +
                "lobby_session_id," +
                "match_session_id"
      }

      return mapGetSentInvitesResponse(makeHttpRequest("getSentInvites", requestContext.userAuthToken, listOf("me", "sent_application_invites"), params))
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Same flow as the other page-by-URL handlers: a GET to PagingByURL.url, with the raw body
   * returned.
   */
  private fun getUserPageByUrl(requestContext: RequestContext, request: Request): Response {
    try {
      val clientParams = Json { ignoreUnknownKeys = true }
          .decodeFromString(PagingByURL.serializer(), request.data)
      return makeHttpGetRequest("getUserPageByUrl", requestContext.userAuthToken, clientParams.url)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Session helper for invitations_sent. Like the other helpers, it is created on first access,
   * and doCreate's onCreate call is that first access.
   */
  private val invitationsSent: InvitationsSent by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.INVITATIONS_SENT) as InvitationsSent
      }

  /**
   * When neither invitationsSent nor the development-mode flag is enabled, this returns
   * notSupported without creating a session.
   */
  private fun invitationsSentStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response {
    if (!isInvitationsSentAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }

    val response = invitationsSent.invitationsSentStartSession(requestContext = requestContext, request = request, callback = callback)

    return response
  }

  /**
   * The stop path checks the same flags. Because it must return a Status, not a Response, it
   * builds a Status.Error carrying ProviderFeatureNotEnabled's description and an empty map.
   */
  private fun invitationsSentStopSession(sessionId: Long, callbackId: Long): Status {
    if (!isInvitationsSentAPIEnabled && !isDevelopmentModeEnabled) {
      return Status.Error(
          2,
          ProviderErrorCode.ProviderFeatureNotEnabled.describe(),
          mapOf(),
      )
    }

    val response = invitationsSent.invitationsSentStopSession(sessionId, callbackId)

    return response
  }

  /**
   * A result counts as an error only when it is a GraphResponseError.
   */
  private fun isError(result: ProviderResult): Boolean {
    return result is GraphResponseError
  }

  /**
   * internal visibility lets code elsewhere in the module reach this helper. Join intent sessions
   * have no feature-flag gate.
   */
  internal val joinIntentReceived: JoinIntentReceived by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.JOIN_INTENT_RECEIVED) as JoinIntentReceived
      }

  /**
   * Delegates straight to joinIntentReceived. handleStartSession has already registered the
   * matching stop function.
   */
  private fun joinIntentReceivedStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response {

    val response =
        joinIntentReceived.joinIntentReceivedStartSession(
            requestContext = requestContext,
            request = request,
            callback = callback,
        )

    return response
  }

  private fun joinIntentReceivedStopSession(sessionId: Long, callbackId: Long): Status {

    val response = joinIntentReceived.joinIntentReceivedStopSession(sessionId, callbackId)

    return response
  }

  private val launchInvitePanel: LaunchInvitePanel by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.LAUNCH_INVITE_PANEL) as LaunchInvitePanel
      }

  /**
   * Inside this function, launchInvitePanel as a receiver resolves to the property, not the
   * function, so the call reaches the helper rather than recursing.
   */
  private suspend fun launchInvitePanel(requestContext: RequestContext, request: Request): Response {
    // Each launch* handler below follows the same rule: notSupported unless its own flag or the
    // development-mode flag is true.
    if (!isLaunchInvitePanelAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }

    val response = launchInvitePanel.launchInvitePanel(requestContext = requestContext, request = request)

    return response
  }

  private val launchMultiplayerErrorDialog: LaunchMultiplayerErrorDialog by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.LAUNCH_MULTIPLAYER_ERROR_DIALOG) as LaunchMultiplayerErrorDialog
      }

  private suspend fun launchMultiplayerErrorDialog(requestContext: RequestContext, request: Request): Response {
    if (!isLaunchMultiplayerErrorDialogAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }

    val response =
        launchMultiplayerErrorDialog.launchMultiplayerErrorDialog(
            requestContext = requestContext,
            request = request,
        )

    return response
  }

  private val launchRejoinDialog: LaunchRejoinDialog by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.LAUNCH_REJOIN_DIALOG) as LaunchRejoinDialog
      }

  private suspend fun launchRejoinDialog(requestContext: RequestContext, request: Request): Response {
    if (!isLaunchRejoinDialogAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }

    val response = launchRejoinDialog.launchRejoinDialog(requestContext = requestContext, request = request)

    return response
  }

  private val launchRosterPanel: LaunchRosterPanel by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.LAUNCH_ROSTER_PANEL) as LaunchRosterPanel
      }

  private suspend fun launchRosterPanel(requestContext: RequestContext, request: Request): Response {
    if (!isLaunchRosterPanelAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }

    val response = launchRosterPanel.launchRosterPanel(requestContext = requestContext, request = request)

    return response
  }

  internal val leaveIntentReceived: LeaveIntentReceived by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.LEAVE_INTENT_RECEIVED) as LeaveIntentReceived
      }

  /**
   * Like join intent, leave intent sessions are started without any feature-flag check.
   */
  private fun leaveIntentReceivedStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response {

    val response =
        leaveIntentReceived.leaveIntentReceivedStartSession(
            requestContext = requestContext,
            request = request,
            callback = callback,
        )

    return response
  }

  private fun leaveIntentReceivedStopSession(sessionId: Long, callbackId: Long): Status {

    val response = leaveIntentReceived.leaveIntentReceivedStopSession(sessionId, callbackId)

    return response
  }

  /**
   * Sends a GET with the user's token to the given absolute URL and converts the ProviderResult
   * with ProviderResult.toResponse.
   */
  private fun makeHttpGetRequest(operation: String, accessToken: String, url: String): Response =
      ProviderResult.toResponse(graphApiClient.get(accessToken, url))

  /**
   * Passes the path segments, the form parameters and the URL parameters to graphApiClient.post. A
   * null formParameters is sent as an empty map.
   */
  private fun makeHttpPostRequest(
      operation: String,
      accessToken: String,
      pathSegments: List<String>,
      urlParameters: Map<String, String>,
      formParameters: Map<String, String>?,
  ): Response = ProviderResult.toResponse(graphApiClient.post(accessToken, pathSegments, formParameters.orEmpty(), urlParameters))

  /**
   * Converts the path segments and URL parameters into a request with
   * GraphApiRequester.buildParams and runs it through GraphApiRequester.execute. For example,
   * listOf("me", "sent_application_invites") names the Graph edge being read.
   */
  private fun makeHttpRequest(operation: String, accessToken: String, pathSegments: List<String>, urlParameters: Map<String, String>): Response =
      ProviderResult.toResponse(GraphApiRequester.execute(graphApiClient as GraphApiRequester, accessToken, GraphApiRequester.buildParams(pathSegments, urlParameters)))

  /**
   * Holds the logged-in user operations behind clear, set and the set* handlers. It is the helper
   * whose teardown result handleAppTeardown returns.
   */
  private val loggedInUserManager: LoggedInUserManager by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.LOGGED_IN_USER_MANAGER) as LoggedInUserManager
      }

  /**
   * Resolved lazily like the other helpers, but doCreate, doDestroy and handleAppTeardown never
   * touch it.
   */
  private val qplLogger: GroupPresenceQplLogger by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.GROUP_PRESENCE_QPL_LOGGER) as GroupPresenceQplLogger
      }

  /**
   * Recipient ids travel as URL parameters alongside fields, and the form body is empty. Version 0
   * returns the Graph body as is.
   */
  private fun sendInvitesV0(requestContext: RequestContext, request: Request): Response {
    if (!isSendInvitesAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }
    try {
      val params = mutableMapOf<String, String>()

      run {
        val clientParams = Json {
          ignoreUnknownKeys = true
          coerceInputValues = true
        }.decodeFromString(SendInvites.serializer(), request.data)

        "recipient_ids".let { value ->
          val recipientIds =
              if (clientParams.userIds.isEmpty()) ""
              else formatIterableSummary(clientParams.userIds.map { FormatHelper.wrap(it, '"', '"') })
          // For example, ids ["5","6"] are each wrapped in double quotes before
          // formatIterableSummary. An empty list sends recipient_ids with an empty string as its
          // value.
          params[value] = recipientIds
        }

        // Asks Graph to return the created invites nested under "invites", with the same
        // sub-fields as the sent-invites queries.
        params["fields"] =
            "invites{" +
                "id," +
                "destination{api_name,display_name,deeplink_message,shareable_uri}," +
                "recipient{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small}," +
                "is_active," +
                "lobby_session_id," +
                "match_session_id" +
                "}"
      }

      return makeHttpPostRequest("sendInvites", requestContext.userAuthToken, listOf("me", "send_application_invites"), params, null)
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  /**
   * Version 1 sends the same POST as sendInvitesV0 and reshapes the reply with
   * mapSendInvitesResponse.
   */
  private fun sendInvitesV1(requestContext: RequestContext, request: Request): Response {
    if (!isSendInvitesAPIEnabled && !isDevelopmentModeEnabled) {
      return CommonUtils.notSupported()
    }
    try {
      val params = mutableMapOf<String, String>()

      run {
        val clientParams = Json {
          ignoreUnknownKeys = true
          coerceInputValues = true
        }.decodeFromString(SendInvites.serializer(), request.data)

        "recipient_ids".let { value ->
          val recipientIds =
              if (clientParams.userIds.isEmpty()) ""
              else formatIterableSummary(clientParams.userIds.map { FormatHelper.wrap(it, '"', '"') })
          params[value] = recipientIds
        }

        params["fields"] =
            "invites{" +
                "id," +
                "destination{api_name,display_name,deeplink_message,shareable_uri}," +
                "recipient{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small}," +
                "is_active," +
                "lobby_session_id," +
                "match_session_id" +
                "}"
      }

      // A Success with no body stays a null-body Success after mapping. A reply without an invites
      // array becomes {}.
      return mapSendInvitesResponse(makeHttpPostRequest("sendInvites", requestContext.userAuthToken, listOf("me", "send_application_invites"), params, null))
    } catch (error: Exception) {
      return ProviderErrors.createInternalError(error)
    }
  }

  private suspend fun set(requestContext: RequestContext, request: Request): Response {
      return loggedInUserManager.set(requestContext = requestContext, request = request)
  }

  private suspend fun setDeeplinkMessageOverride(requestContext: RequestContext, request: Request): Response {
      return loggedInUserManager.setDeeplinkMessageOverride(requestContext = requestContext, request = request)
  }

  private suspend fun setDestination(requestContext: RequestContext, request: Request): Response {
      return loggedInUserManager.setDestination(requestContext = requestContext, request = request)
  }

  private suspend fun setIsJoinable(requestContext: RequestContext, request: Request): Response {
      return loggedInUserManager.setIsJoinable(requestContext = requestContext, request = request)
  }

  private suspend fun setLobbySession(requestContext: RequestContext, request: Request): Response {
      return loggedInUserManager.setLobbySession(requestContext = requestContext, request = request)
  }

  private suspend fun setMatchSession(requestContext: RequestContext, request: Request): Response {
      return loggedInUserManager.setMatchSession(requestContext = requestContext, request = request)
  }

  /**
   * super.doCreate runs first, then initApplication, then each helper's onCreate. Reading each
   * lazy property here creates the helper, so all eight exist once creation finishes.
   */
  public override fun doCreate(): Unit {
    super.doCreate()
    initApplication(this)
    invitationsSent.onCreate()
    joinIntentReceived.onCreate()
    launchInvitePanel.onCreate()
    launchMultiplayerErrorDialog.onCreate()
    launchRejoinDialog.onCreate()
    launchRosterPanel.onCreate()
    leaveIntentReceived.onCreate()
    loggedInUserManager.onCreate()
  }

  /**
   * Calls onDestroy on the same helpers, in the same order doCreate used, after the base class has
   * run its own doDestroy.
   */
  public override fun doDestroy(): Unit {
    super.doDestroy()
    invitationsSent.onDestroy()
    joinIntentReceived.onDestroy()
    launchInvitePanel.onDestroy()
    launchMultiplayerErrorDialog.onDestroy()
    launchRejoinDialog.onDestroy()
    launchRosterPanel.onDestroy()
    leaveIntentReceived.onDestroy()
    loggedInUserManager.onDestroy()
  }

  /**
   * Each call is awaited before the next starts. Only the teardownApp call for loggedInUserManager
   * provides the returned Status.
   */
  public override suspend fun handleAppTeardown(appId: String): Status {
    invitationsSent.handleAppTeardown(appId)
    joinIntentReceived.handleAppTeardown(appId)
    launchInvitePanel.handleAppTeardown(appId)
    launchMultiplayerErrorDialog.handleAppTeardown(appId)
    launchRejoinDialog.handleAppTeardown(appId)
    launchRosterPanel.handleAppTeardown(appId)
    leaveIntentReceived.handleAppTeardown(appId)
    return teardownApp(loggedInUserManager, appId)
  }

  /**
   * Versioned operations accept only versions 0 and 1. Any other version gets
   * createUnsupportedVersionError with ProviderOperationNotSupported and a suffix naming the
   * operation. Names without versions ignore request.version, and unknown names go to
   * createNotSupportedErrorForRequest.
   */
  public override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response =
      when (request.name) {
        // For example, get_sent_invites_by_cursor with version 1 reaches getSentInvitesV1ByCursor
        // and returns mapped JSON. Version 2 returns the unsupported-version error.
        GET_SENT_INVITES_BY_CURSOR ->
          when (request.version) {
            0 -> getSentInvitesV0ByCursor(requestContext, request)
            1 -> getSentInvitesV1ByCursor(requestContext, request)
            else -> createUnsupportedVersionError(Response.Companion, 
              ProviderErrorCode.ProviderOperationNotSupported,
              " for get_sent_invites_by_cursor",
              request.version,
            )
          }
        GET_INVITABLE_USERS_BY_CURSOR ->
          when (request.version) {
            0 -> getInvitableUsersV0ByCursor(requestContext, request)
            1 -> getInvitableUsersV1ByCursor(requestContext, request)
            else -> createUnsupportedVersionError(Response.Companion, 
              ProviderErrorCode.ProviderOperationNotSupported,
              " for get_invitable_users_by_cursor",
              request.version,
            )
          }
        // The page-by-URL, destination and set/clear operations have no version switch.
        GET_USER_PAGE_BY_URL -> getUserPageByUrl(requestContext, request)
        SET_DEEPLINK_MESSAGE_OVERRIDE -> setDeeplinkMessageOverride(requestContext, request)
        LAUNCH_MULTIPLAYER_ERROR_DIALOG -> launchMultiplayerErrorDialog(requestContext, request)
        GET_INVITABLE_USERS ->
          when (request.version) {
            0 -> getInvitableUsersV0(requestContext, request)
            1 -> getInvitableUsersV1(requestContext, request)
            else -> createUnsupportedVersionError(Response.Companion, ProviderErrorCode.ProviderOperationNotSupported, " for get_invitable_users", request.version)
          }
        GET_DESTINATIONS -> getDestinations(requestContext, request)
        SET_IS_JOINABLE -> setIsJoinable(requestContext, request)
        GET_DESTINATIONS_BY_CURSOR -> getDestinationsByCursor(requestContext, request)
        SET -> set(requestContext, request)
        CLEAR -> clear(requestContext, request)
        SET_DESTINATION -> setDestination(requestContext, request)
        SEND_INVITES ->
          when (request.version) {
            0 -> sendInvitesV0(requestContext, request)
            1 -> sendInvitesV1(requestContext, request)
            else -> createUnsupportedVersionError(Response.Companion, ProviderErrorCode.ProviderOperationNotSupported, " for send_invites", request.version)
          }
        GET_APPLICATION_INVITE_PAGE_BY_URL -> getApplicationInvitePageByUrl(requestContext, request)
        LAUNCH_ROSTER_PANEL -> launchRosterPanel(requestContext, request)
        LAUNCH_INVITE_PANEL -> launchInvitePanel(requestContext, request)
        GET_DESTINATION_PAGE_BY_URL -> getDestinationPageByUrl(requestContext, request)
        LAUNCH_REJOIN_DIALOG -> launchRejoinDialog(requestContext, request)
        SET_LOBBY_SESSION -> setLobbySession(requestContext, request)
        SET_MATCH_SESSION -> setMatchSession(requestContext, request)
        GET_SENT_INVITES ->
          when (request.version) {
            0 -> getSentInvitesV0(requestContext, request)
            1 -> getSentInvitesV1(requestContext, request)
            else -> createUnsupportedVersionError(Response.Companion, ProviderErrorCode.ProviderOperationNotSupported, " for get_sent_invites", request.version)
          }
        else -> createNotSupportedErrorForRequest(request)
      }

  /**
   * Maps a pair of ids to the stop function for the kind of session started under it.
   * handleStopSession calls that function with the sessionId and callbackId it was given.
   */
  public val sessionMap: MutableMap<Pair<Long, Long>, (Long, Long) -> Status> = mutableMapOf()

  /**
   * The stop function is stored before the helper's start call runs. An unrecognized name returns
   * createNotSupportedError and stores nothing.
   */
  @Throws(RemoteException::class)
  public override suspend fun handleStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response =
      when (request.name) {
        LEAVE_INTENT_RECEIVED -> {
          // Storing a bound function reference lets handleStopSession stop any session kind
          // without checking its name again.
          sessionMap[pairWithRequestId(requestContext, request)] = ::leaveIntentReceivedStopSession
          leaveIntentReceivedStartSession(requestContext, request, callback)
        }
        INVITATIONS_SENT -> {
          sessionMap[pairWithRequestId(requestContext, request)] = ::invitationsSentStopSession
          invitationsSentStartSession(requestContext, request, callback)
        }
        JOIN_INTENT_RECEIVED -> {
          sessionMap[pairWithRequestId(requestContext, request)] = ::joinIntentReceivedStopSession
          joinIntentReceivedStartSession(requestContext, request, callback)
        }
        else -> createNotSupportedError()
      }

  /**
   * Looks up newLongPair(sessionId, callbackId). When nothing is registered,
   * invokeOrSessionNotFound receives null, and its result is cast to Status.
   */
  @Throws(RemoteException::class)
  public override suspend fun handleStopSession(sessionId: Long, callbackId: Long): Status =
      invokeOrSessionNotFound(
          sessionMap[newLongPair(sessionId, callbackId)],
          sessionId,
          callbackId,
      ) as Status

  /**
   * Each flag is read through a BooleanHolderFactory delegate keyed by a GraphClientConfig entry.
   */
  public override val isProviderEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_PROVIDER_ENABLED)

  /**
   * A handler gated by one of these API flags runs when that flag or isDevelopmentModeEnabled is
   * true.
   */
  public val isGetSentInvitesAPIEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_GET_SENT_INVITES_API_ENABLED)

  public val isInvitationsSentAPIEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_INVITATIONS_SENT_API_ENABLED)

  public val isLaunchInvitePanelAPIEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_INVITE_PANEL_API_ENABLED)

  public val isLaunchMultiplayerErrorDialogAPIEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_MULTIPLAYER_ERROR_DIALOG_API_ENABLED)

  public val isLaunchRejoinDialogAPIEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_REJOIN_DIALOG_API_ENABLED)

  public val isLaunchRosterPanelAPIEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_LAUNCH_ROSTER_PANEL_API_ENABLED)

  public val isSendInvitesAPIEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_SEND_INVITES_API_ENABLED)

  /**
   * When true, this flag opens every flag-gated handler, whatever the per-API flags say.
   */
  public val isDevelopmentModeEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.GROUP_PRESENCE_IS_DEVELOPMENT_MODE_ENABLED)

  /**
   * handleRequest and handleStartSession match request.name exactly against these strings.
   */
  public companion object {
    public const val TAG: String = "GroupPresenceServiceProvider"

    public const val GET_SENT_INVITES: String = "get_sent_invites"

    public const val GET_SENT_INVITES_BY_CURSOR: String = "get_sent_invites_by_cursor"

    public const val GET_APPLICATION_INVITE_PAGE_BY_URL: String = "get_application_invite_page_by_url"

    public const val GET_DESTINATION_PAGE_BY_URL: String = "get_destination_page_by_url"

    public const val GET_INVITABLE_USERS: String = "get_invitable_users"

    public const val GET_INVITABLE_USERS_BY_CURSOR: String = "get_invitable_users_by_cursor"

    public const val GET_USER_PAGE_BY_URL: String = "get_user_page_by_url"

    public const val SEND_INVITES: String = "send_invites"

    public const val INVITATIONS_SENT: String = "invitations_sent"

    public const val JOIN_INTENT_RECEIVED: String = "join_intent_received"

    public const val LAUNCH_INVITE_PANEL: String = "launch_invite_panel"

    public const val LAUNCH_MULTIPLAYER_ERROR_DIALOG: String = "launch_multiplayer_error_dialog"

    public const val LAUNCH_REJOIN_DIALOG: String = "launch_rejoin_dialog"

    public const val LAUNCH_ROSTER_PANEL: String = "launch_roster_panel"

    public const val LEAVE_INTENT_RECEIVED: String = "leave_intent_received"

    public const val SET: String = "set"

    public const val CLEAR: String = "clear"

    public const val GET_DESTINATIONS: String = "get_destinations"

    public const val GET_DESTINATIONS_BY_CURSOR: String = "get_destinations_by_cursor"

    public const val SET_DESTINATION: String = "set_destination"

    public const val SET_IS_JOINABLE: String = "set_is_joinable"

    public const val SET_DEEPLINK_MESSAGE_OVERRIDE: String = "set_deeplink_message_override"

    public const val SET_LOBBY_SESSION: String = "set_lobby_session"

    public const val SET_MATCH_SESSION: String = "set_match_session"
  }
}
