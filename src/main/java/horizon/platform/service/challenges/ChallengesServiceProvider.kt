/*
 * Serves challenge operations for a platform service by turning each incoming Request into one
 * Graph API call and returning the result as a Response. handleRequest picks a handler from the
 * request name and, for most names, from version 0 or 1. Each handler decodes request.data as JSON
 * that tolerates unknown keys and fills a fresh string map of query parameters. It then sends a
 * GET, POST or DELETE through the lazily created graphApiClient and wraps the result with
 * ProviderResult.toResponse. Version 1 handlers also pass that Response through a per-operation
 * map function, while version 0 handlers return it unchanged.
 */
package horizon.platform.service.challenges

import app.broadcast.BooleanHolderFactory
import app.broadcast.FormatHelper
import app.broadcast.GraphClientFactory
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphResponseError
import app.broadcast.ProviderErrorCode.ProviderOperationNotSupported
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService.Companion.createNotSupportedError
import app.broadcast.SecureLifecycleService.Companion.createNotSupportedErrorForRequest
import app.broadcast.SecureLifecycleService.Companion.createUnsupportedVersionError
import app.broadcast.SecureLifecycleService.Companion.formatIterableList
import app.broadcast.SecureLifecycleService.Companion.formatIterableSummary
import app.broadcast.SecureLifecycleService.Companion.initApplication
import app.broadcast.ProviderErrors
import app.broadcast.StringUtils.isNullOrEmpty
import app.broadcast.SecureLifecycleService.Companion.orderLabel
import app.broadcast.SecureLifecycleService.Companion.parseCreateChallenge
import app.broadcast.SecureLifecycleService.Companion.parseGetEntries
import app.broadcast.SecureLifecycleService.Companion.parseGetEntriesByIds
import app.broadcast.SecureLifecycleService.Companion.putChallengeFields
import app.broadcast.SecureLifecycleService.Companion.putChallengeOptionFlags
import app.broadcast.SecureLifecycleService.Companion.putEpochSeconds
import app.broadcast.SecureLifecycleService.Companion.putLeaderboardEntryFields
import app.broadcast.SecureLifecycleService.Companion.putLeaderboardName
import app.broadcast.SecureLifecycleService.Companion.putLimitSummary
import app.broadcast.SecureLifecycleService.Companion.putParsedJsonValue

import android.annotation.SuppressLint
import android.os.RemoteException

import horizon.platform.service.challenges.transport.v1.ChallengeViewerFilter
import horizon.platform.service.challenges.transport.v1.ChallengeVisibility
import horizon.platform.service.challenges.transport.v1.DeclineInvite
import horizon.platform.service.challenges.transport.v1.Delete
import horizon.platform.service.challenges.transport.v1.Get
import horizon.platform.service.challenges.transport.v1.GetEntriesAfterRank
import horizon.platform.service.challenges.transport.v1.GetList
import horizon.platform.service.challenges.transport.v1.InviteUsers
import horizon.platform.service.challenges.transport.v1.Join
import horizon.platform.service.challenges.transport.v1.LeaderboardFilterType
import horizon.platform.service.challenges.transport.v1.LeaderboardStartAt
import horizon.platform.service.challenges.transport.v1.Leave
import horizon.platform.service.challenges.transport.v1.PagingByURL
import horizon.platform.service.challenges.transport.v1.UpdateInfo
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

import kotlinx.serialization.json.Json

@SuppressLint("LongLogTag, NewApi")
class ChallengesServiceProvider : BasePlatformServiceProvider() {
  /**
   * Resolved from GraphClientFactory on first access and cast to GraphApiClient. Every handler
   * reaches it inside its own try block, so a failed lookup or cast on first use comes back as an
   * internal error Response rather than escaping the handler.
   */
  private val graphApiClient: GraphApiClient by lazy { GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient }
  private val qplLogger: ChallengesQplLogger by lazy { GraphClientFactory.get(GraphClientConfig.CHALLENGES_QPL_LOGGER) as ChallengesQplLogger }
  /**
   * Delegated property: each read goes through the holder that BooleanHolderFactory builds for the
   * CHALLENGES_PROVIDER_ENABLED key, so the base provider sees whatever that holder yields at that
   * moment.
   */
  override val isProviderEnabled: Boolean by BooleanHolderFactory.create(GraphClientConfig.CHALLENGES_PROVIDER_ENABLED)

  companion object {
    const val TAG: String = "ChallengesServiceProvider"

    // Request names matched in handleRequest. DECLINE_INVITE, INVITE_USERS, JOIN and LEAVE are
    // also used as the last path segment of their POST calls, so changing one of these strings
    // changes both the request name and the endpoint path.
    const val CREATE: String = "create";
    const val DECLINE_INVITE: String = "decline_invite";
    const val DELETE: String = "delete";
    const val GET: String = "get";
    const val GET_ENTRIES: String = "get_entries";
    const val GET_ENTRIES_AFTER_RANK: String = "get_entries_after_rank";
    const val GET_ENTRIES_BY_IDS: String = "get_entries_by_ids";
    const val GET_LIST: String = "get_list";
    const val INVITE_USERS: String = "invite_users";
    const val JOIN: String = "join";
    const val LEAVE: String = "leave";
    const val UPDATE_INFO: String = "update_info";

    // Paging requests that carry a complete URL to fetch. handleRequest does not look at the
    // version for these two names.
    const val GET_CHALLENGE_PAGE_BY_URL: String = "get_challenge_page_by_url";
    const val GET_CHALLENGE_ENTRY_PAGE_BY_URL: String = "get_challenge_entry_page_by_url";

    // Cursor forms of the list and entry queries. Each takes version 0 or 1 and adds a cursor key,
    // chosen by orderLabel from the request's isAfter flag, to the same parameters that the plain
    // form builds.
    const val GET_ENTRIES_BY_CURSOR: String = "get_entries_by_cursor";
    const val GET_LIST_BY_CURSOR: String = "get_list_by_cursor";
    const val GET_ENTRIES_AFTER_RANK_BY_CURSOR: String = "get_entries_after_rank_by_cursor";
    const val GET_ENTRIES_BY_IDS_BY_CURSOR: String = "get_entries_by_ids_by_cursor";
  }

  /**
   * Runs the base class setup first and only then calls initApplication with this provider, so the
   * helper sees a provider whose base state is already in place.
   */
  override fun doCreate() {
    super.doCreate()
    initApplication(this)
  }

  override fun doDestroy() {
    super.doDestroy()
  }

  private fun isError(result: ProviderResult): Boolean {
    return result is GraphResponseError
  }

  /**
   * Sends a POST with the given path segments and query map. Every caller in this class passes a
   * null body, so all request data travels in params.
   */
  private fun makeHttpPostRequest(
      operation: String,
      userAuthToken: String,
      pathSegments: List<String>,
      params: MutableMap<String, String>,
      body: MutableMap<String, String>?
  ): Response {
    return ProviderResult.toResponse(
        graphApiClient.post(userAuthToken, pathSegments, params, body));
  }

  /**
   * Sends a DELETE. It has no operation label and no body; only delete calls it, with the
   * challenge id as the single path segment.
   */
  private fun makeHttpDeleteRequest(
    userAuthToken: String,
    pathSegments: List<String>,
    params: MutableMap<String, String>
): Response {
  return ProviderResult.toResponse(graphApiClient.delete(userAuthToken, pathSegments, params));
}

  /**
   * Fetches a URL exactly as the caller supplied it, with no path segments or parameters added.
   * The two page-by-URL handlers use it to follow paging links.
   */
  private fun makeHttpGetRequest(operation: String, userAuthToken: String, fullUrl: String): Response {
    return ProviderResult.toResponse(graphApiClient.get(userAuthToken, fullUrl))
  }

  /**
   * Plain GET: GraphApiClient.buildUrl combines the path segments and the query map into one URL,
   * so every key left in params at call time becomes part of the request.
   */
  private fun makeHttpRequest(
      operation: String,
      userAuthToken: String,
      pathSegments: List<String>,
      params: MutableMap<String, String>
  ): Response {
    return ProviderResult.toResponse(
        graphApiClient.get(userAuthToken, GraphApiClient.buildUrl(pathSegments, params)))
  }

  /**
   * Sessions are not offered by this provider: every start request is answered with the
   * not-supported error whatever its content.
   */
  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      context: RequestContext,
      request: Request,
      sessionCallback: ISessionCallback
  ): Response {
    return createNotSupportedError()
  }

  /**
   * Nothing is kept per session, so stopping any session id reports success at once.
   */
  @Throws(RemoteException::class)
  override suspend fun handleStopSession(appUid: Long, sessionId: Long): Status {
    return Status.Success()
  }

  override suspend fun handleAppTeardown(packageName: String): Status {
    // We have nothing to clean up for this provider.
    return Status.Success()
  }

  /**
   * Two-level dispatch: first on request.name, then on request.version. A known name with a
   * version other than 0 or 1 gets an unsupported-version error whose text ends with " for
   * <name>". For example, get with version 2 produces " for get". DELETE and both page-by-URL
   * names skip the version check. Any other name falls through to the final branch.
   */
  override suspend fun handleRequest(context: RequestContext, request: Request): Response {
    val operationName = request.name

    return when (operationName) {
      CREATE -> {
        // Version 0 returns the raw converted Graph response; version 1 returns the same request's
        // response after mapCreateResponse. The same split applies to every versioned name below.
        when (request.version) {
          0 -> createV0(context, request)
          1 -> createV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      DECLINE_INVITE -> {
        when (request.version) {
          0 -> declineInviteV0(context, request)
          1 -> declineInviteV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      // Only one delete handler exists, so a request of any version reaches the same code.
      DELETE -> {
        delete(context, request)
      }

      GET -> {
        when (request.version) {
          0 -> getV0(context, request)
          1 -> getV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      GET_ENTRIES -> {
        when (request.version) {
          0 -> getEntriesV0(context, request)
          1 -> getEntriesV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      GET_ENTRIES_AFTER_RANK -> {
        when (request.version) {
          0 -> getEntriesAfterRankV0(context, request)
          1 -> getEntriesAfterRankV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      GET_ENTRIES_BY_IDS -> {
        when (request.version) {
          0 -> getEntriesByIdsV0(context, request)
          1 -> getEntriesByIdsV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      GET_LIST -> {
        when (request.version) {
          0 -> getListV0(context, request)
          1 -> getListV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      INVITE_USERS -> {
        when (request.version) {
          0 -> inviteUsersV0(context, request)
          1 -> inviteUsersV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      JOIN -> {
        when (request.version) {
          0 -> joinV0(context, request)
          1 -> joinV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      LEAVE -> {
        when (request.version) {
          0 -> leaveV0(context, request)
          1 -> leaveV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      UPDATE_INFO -> {
        when (request.version) {
          0 -> updateInfoV0(context, request)
          1 -> updateInfoV1(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      // The page-by-URL names are dispatched without a version check, so every version takes the
      // same path.
      GET_CHALLENGE_PAGE_BY_URL -> {
        getChallengePageByUrl(context, request)
      }

      GET_CHALLENGE_ENTRY_PAGE_BY_URL -> {
        getChallengeEntryPageByUrl(context, request)
      }

      GET_ENTRIES_BY_CURSOR -> {
        when (request.version) {
          0 -> getEntriesV0ByCursor(context, request)
          1 -> getEntriesV1ByCursor(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      GET_LIST_BY_CURSOR -> {
        when (request.version) {
          0 -> getListV0ByCursor(context, request)
          1 -> getListV1ByCursor(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      GET_ENTRIES_AFTER_RANK_BY_CURSOR -> {
        when (request.version) {
          0 -> getEntriesAfterRankV0ByCursor(context, request)
          1 -> getEntriesAfterRankV1ByCursor(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      GET_ENTRIES_BY_IDS_BY_CURSOR -> {
        when (request.version) {
          0 -> getEntriesByIdsV0ByCursor(context, request)
          1 -> getEntriesByIdsV1ByCursor(context, request)

          else -> {
            createUnsupportedVersionError(
                Response.Companion, ProviderOperationNotSupported, " for $operationName", request.version)
          }
        }
      }

      else -> {
        // Names outside the constants above, including misspellings or wrong case, since when
        // compares exact strings, get the generic not-supported error built from the request
        // itself.
        return createNotSupportedErrorForRequest(request)
      }
    }
  }

  /**
   * Version 0 create: builds the query for a new challenge under the app and POSTs it to
   * appId/challenges. Optional options are added only when present and meaningful, and any
   * exception during parsing or the call becomes an internal error Response.
   */
  private fun createV0(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      // The params map is handed to parseCreateChallenge before any other key is set here. The
      // decode is configured to ignore unknown keys, so extra fields in request.data do not make
      // it fail.
      val createChallenge = parseCreateChallenge(request, params, { it.ignoreUnknownKeys = true }, Json)

      // A null description and one that isNullOrEmpty rejects are both left out, so no
      // "description" key with an empty value is sent.
      createChallenge.challengeOptions.description?.let {
        if (!isNullOrEmpty(it)) {
          params["description"] = it
        }
      }

      // Unknown visibility counts as not set: the key is only written for a concrete visibility
      // value, serialized through ChallengeVisibility's own serializer.
      createChallenge.challengeOptions.visibility?.let {
        if (it != ChallengeVisibility.Unknown) {
          putParsedJsonValue(it, "visibility", params, ChallengeVisibility.serializer(), Json)
        }
      }

      // Start and end dates are optional and independent; either one can be sent without the
      // other, each under its own key through putEpochSeconds.
      createChallenge.challengeOptions.startDate?.let { putEpochSeconds("start_date", it, params) }

      createChallenge.challengeOptions.endDate?.let { putEpochSeconds("end_date", it, params) }

      // Called after all option keys, as in every handler here that uses it, so whatever it writes
      // is added to the options already in the map.
      putChallengeFields(params)

      // The path is the app id followed by "challenges", so a new challenge is created under the
      // caller's application. The body is null and all values go as query parameters.
      return makeHttpPostRequest(
          "create",
          context.userAuthToken,
          listOf(context.appId, "challenges"),
          params,
          null)
    } catch (e: Exception) {
      // Catching Exception covers JSON decoding errors, failures inside the helper calls and
      // errors from the client, and turns each into an internal error Response instead of throwing
      // to the binder caller.
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Builds the same parameters as createV0; the only difference is that the POST result goes
   * through mapCreateResponse before it is returned.
   */
  private fun createV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val createChallenge = parseCreateChallenge(request, params, { it.ignoreUnknownKeys = true }, Json)

      createChallenge.challengeOptions.description?.let {
        if (!isNullOrEmpty(it)) {
          params["description"] = it
        }
      }

      createChallenge.challengeOptions.visibility?.let {
        if (it != ChallengeVisibility.Unknown) {
          putParsedJsonValue(it, "visibility", params, ChallengeVisibility.serializer(), Json)
        }
      }

      createChallenge.challengeOptions.startDate?.let { putEpochSeconds("start_date", it, params) }

      createChallenge.challengeOptions.endDate?.let { putEpochSeconds("end_date", it, params) }

      putChallengeFields(params)

      return mapCreateResponse(
          makeHttpPostRequest(
              "create",
              context.userAuthToken,
              listOf(context.appId, "challenges"),
              params,
              null))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Challenge Invitations

  private fun declineInviteV0(context: RequestContext, request: Request): Response {
    // Version 0 decline: decodes the DeclineInvite payload for its challenge id and POSTs to
    // <challengeId>/decline_invite. Unknown JSON keys are ignored, but a payload that cannot be
    // decoded becomes an internal error.
    try {
      val params = mutableMapOf<String, String>()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(DeclineInvite.serializer(), request.data)

      putChallengeFields(params)

      // The path segment here is the DECLINE_INVITE request-name constant, so the endpoint path
      // and the request name share one string.
      return makeHttpPostRequest(
          "declineInvite", context.userAuthToken, listOf(id.challengeId, DECLINE_INVITE), params, null)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as declineInviteV0, with the result passed through mapDeclineInviteResponse.
   */
  private fun declineInviteV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(DeclineInvite.serializer(), request.data)

      putChallengeFields(params)

      return mapDeclineInviteResponse(
          makeHttpPostRequest(
              "declineInvite",
              context.userAuthToken,
              listOf(id.challengeId, DECLINE_INVITE),
              params,
              null))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Challenge Management

  private fun delete(context: RequestContext, request: Request): Response {
    // Removes a challenge by sending DELETE to the challenge id path. The params map stays empty,
    // so no query keys are sent.
    try {
      val params: MutableMap<String, String> = mutableMapOf()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(Delete.serializer(), request.data)

      // There is no version 1 mapping step here; the converted DELETE result is returned directly
      // for every request version.
      return makeHttpDeleteRequest(
        context.userAuthToken, listOf(id.challengeId), params
      )
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Challenge Information

  private fun getChallengeEntryPageByUrl(context: RequestContext, request: Request): Response {
    // Follows an entry-page link: the URL comes from the PagingByURL payload and is fetched
    // exactly as given, with no fields or filters added by this class.
    return try {
      var pageByURL = Json { ignoreUnknownKeys = true }.decodeFromString(PagingByURL.serializer(), request.data)
      makeHttpGetRequest("getChallengeEntryPageByUrl", context.userAuthToken, pageByURL.url)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same as getChallengeEntryPageByUrl but for challenge pages; the two differ only in the
   * operation label passed along.
   */
  private fun getChallengePageByUrl(context: RequestContext, request: Request): Response {
    return try {
      var pageByURL = Json { ignoreUnknownKeys = true }.decodeFromString(PagingByURL.serializer(), request.data)
      makeHttpGetRequest("getChallengePageByUrl", context.userAuthToken, pageByURL.url)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Version 0 leaderboard entries: GET <challengeId>/entries with a limit, an optional friends
   * filter, an optional start position and a fixed list of fields.
   */
  private fun getEntriesV0(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      // parseGetEntries decodes the payload; challengeId, limit, filter, startAt and, for the
      // cursor forms, isAfter and cursor are read from its result.
      val entries = parseGetEntries(request, { it.ignoreUnknownKeys = true }, Json)

      // putLimitSummary is given the raw limit from the payload, before any other key is set in
      // this handler.
      putLimitSummary(params, entries.limit)

      // Only the Friends filter is forwarded. Any other filter value, including null, sends no
      // "filter" key, so the server uses its own default.
      entries.filter?.let {
        if (it == LeaderboardFilterType.Friends) {
          putParsedJsonValue(it, "filter", params, LeaderboardFilterType.serializer(), Json)
        }
      }

      // Only the two viewer-centred start positions are forwarded under "start_at". Any other
      // value is left out and the server chooses the starting point.
      entries.startAt?.let {
        if (it == LeaderboardStartAt.CenteredOnViewer ||
            it == LeaderboardStartAt.CenteredOnViewerOrTop) {
          putParsedJsonValue(it, "start_at", params, LeaderboardStartAt.serializer(), Json)
        }
      }

      // Always ask for the fields we want.
      params["fields"] = "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64"

      // The path is the challenge id followed by "entries"; all the entry handlers, with or
      // without a cursor, use this same path.
      return makeHttpRequest(
          "getEntries",
          context.userAuthToken,
          listOf(entries.challengeId, "entries"),
          params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Cursor form of getEntriesV0: it builds the same limit, filter and start_at keys, then adds the
   * cursor through putLeaderboardEntryFields instead of setting the fixed fields string directly.
   */
  private fun getEntriesV0ByCursor(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries = parseGetEntries(request, { it.ignoreUnknownKeys = true }, Json)

      // orderLabel turns the payload's isAfter flag into the key the cursor is sent under, so one
      // payload field chooses the paging direction.
      val cursorParam = orderLabel(entries.isAfter)

      putLimitSummary(params, entries.limit)

      entries.filter?.let {
        if (it == LeaderboardFilterType.Friends) {
          putParsedJsonValue(it, "filter", params, LeaderboardFilterType.serializer(), Json)
        }
      }

      entries.startAt?.let {
        if (it == LeaderboardStartAt.CenteredOnViewer ||
            it == LeaderboardStartAt.CenteredOnViewerOrTop) {
          putParsedJsonValue(it, "start_at", params, LeaderboardStartAt.serializer(), Json)
        }
      }

      val cursor = entries.cursor

      // A null cursor is replaced by an empty string, so a cursor value is always passed to
      // putLeaderboardEntryFields, even on the first page.
      putLeaderboardEntryFields(cursorParam, cursor ?: "", params)

      return makeHttpRequest(
          "getEntries",
          context.userAuthToken,
          listOf(entries.challengeId, "entries"),
          params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same parameters and path as getEntriesV0; the GET result is passed through
   * mapGetEntriesResponse.
   */
  private fun getEntriesV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries = parseGetEntries(request, { it.ignoreUnknownKeys = true }, Json)

      putLimitSummary(params, entries.limit)

      entries.filter?.let {
        if (it == LeaderboardFilterType.Friends) {
          putParsedJsonValue(it, "filter", params, LeaderboardFilterType.serializer(), Json)
        }
      }

      entries.startAt?.let {
        if (it == LeaderboardStartAt.CenteredOnViewer ||
            it == LeaderboardStartAt.CenteredOnViewerOrTop) {
          putParsedJsonValue(it, "start_at", params, LeaderboardStartAt.serializer(), Json)
        }
      }

      // Always ask for the fields we want.
      params["fields"] = "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64"

      // This mapping call is the only difference from version 0; request construction is identical
      // line for line.
      return mapGetEntriesResponse(
          makeHttpRequest(
              "getEntries",
              context.userAuthToken,
              listOf(entries.challengeId, "entries"),
              params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Cursor form of getEntriesV1: the same parameters as getEntriesV0ByCursor, with the result
   * passed through mapGetEntriesResponse.
   */
  private fun getEntriesV1ByCursor(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries = parseGetEntries(request, { it.ignoreUnknownKeys = true }, Json)

      val cursorParam = orderLabel(entries.isAfter)

      putLimitSummary(params, entries.limit)

      entries.filter?.let {
        if (it == LeaderboardFilterType.Friends) {
          putParsedJsonValue(it, "filter", params, LeaderboardFilterType.serializer(), Json)
        }
      }

      entries.startAt?.let {
        if (it == LeaderboardStartAt.CenteredOnViewer ||
            it == LeaderboardStartAt.CenteredOnViewerOrTop) {
          putParsedJsonValue(it, "start_at", params, LeaderboardStartAt.serializer(), Json)
        }
      }

      val cursor = entries.cursor

      putLeaderboardEntryFields(cursorParam, cursor ?: "", params)

      return mapGetEntriesResponse(
          makeHttpRequest(
              "getEntries",
              context.userAuthToken,
              listOf(entries.challengeId, "entries"),
              params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Version 0 entries after a rank: GET <challengeId>/entries with start_at set to OFFSET and the
   * rank sent as "offset", so the page starts after the given rank.
   */
  private fun getEntriesAfterRankV0(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries = Json { ignoreUnknownKeys = true }.decodeFromString(GetEntriesAfterRank.serializer(), request.data)

      putLimitSummary(params, entries.limit)

      // The rank is written in base 10. For example, afterRank 25 is sent as offset "25".
      params["offset"] = entries.afterRank.toString(10)

      // Here putLeaderboardEntryFields is called with "start_at" and "OFFSET". The cursor forms
      // below write params["start_at"] = "OFFSET" directly and pass the cursor to this helper
      // instead.
      putLeaderboardEntryFields("start_at", "OFFSET", params)

      return makeHttpRequest(
          "getEntriesAfterRank",
          context.userAuthToken,
          listOf(entries.challengeId, "entries"),
          params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as getEntriesAfterRankV0; the result goes through mapGetEntriesAfterRankResponse.
   */
  private fun getEntriesAfterRankV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries = Json { ignoreUnknownKeys = true }.decodeFromString(GetEntriesAfterRank.serializer(), request.data)

      putLimitSummary(params, entries.limit)

      params["offset"] = entries.afterRank.toString(10)

      putLeaderboardEntryFields("start_at", "OFFSET", params)

      return mapGetEntriesAfterRankResponse(
          makeHttpRequest(
              "getEntriesAfterRank",
              context.userAuthToken,
              listOf(entries.challengeId, "entries"),
              params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Cursor form of entries after a rank: it sends the same limit, offset and start_at as the plain
   * form and adds the cursor through putLeaderboardEntryFields.
   */
  private fun getEntriesAfterRankV0ByCursor(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries = Json { ignoreUnknownKeys = true }.decodeFromString(GetEntriesAfterRank.serializer(), request.data)

      val cursorParam = orderLabel(entries.isAfter)

      putLimitSummary(params, entries.limit)

      // The offset is sent even when a cursor is given, so both the rank and the cursor reach the
      // server in one request.
      params["offset"] = entries.afterRank.toString(10)

      params["start_at"] = "OFFSET"

      val cursor = entries.cursor

      // A missing cursor becomes an empty string under the key that orderLabel picked from
      // isAfter.
      putLeaderboardEntryFields(cursorParam, cursor ?: "", params)

      return makeHttpRequest(
          "getEntriesAfterRank",
          context.userAuthToken,
          listOf(entries.challengeId, "entries"),
          params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same as getEntriesAfterRankV0ByCursor, with the result passed through
   * mapGetEntriesAfterRankResponse.
   */
  private fun getEntriesAfterRankV1ByCursor(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries = Json { ignoreUnknownKeys = true }.decodeFromString(GetEntriesAfterRank.serializer(), request.data)

      val cursorParam = orderLabel(entries.isAfter)

      putLimitSummary(params, entries.limit)

      params["offset"] = entries.afterRank.toString(10)

      params["start_at"] = "OFFSET"

      val cursor = entries.cursor

      putLeaderboardEntryFields(cursorParam, cursor ?: "", params)

      return mapGetEntriesAfterRankResponse(
          makeHttpRequest(
              "getEntriesAfterRank",
              context.userAuthToken,
              listOf(entries.challengeId, "entries"),
              params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Version 0 entries for chosen users: GET <challengeId>/entries with the filter fixed to
   * UserIds, a list of user ids and the fixed fields string.
   */
  private fun getEntriesByIdsV0(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries =
          parseGetEntriesByIds(
              request,
              { it.ignoreUnknownKeys = true },
              Json,
          )

      putLimitSummary(params, entries.limit)

      // An empty id list still sends "user_ids", with an empty value. Otherwise each id is passed
      // to FormatHelper.wrap with a double-quote character at both ends, and the wrapped ids are
      // joined by formatIterableList.
      params["user_ids"] = if (entries.userIds.isEmpty()) {
        ""
      } else {
        // mapTo fills an ArrayList sized to the id count, so the list keeps the ids in the order
        // the payload gave them.
        formatIterableList(entries.userIds.mapTo(ArrayList(entries.userIds.size)) {
          FormatHelper.wrap(it, '\"', '\"')
        })
      }

      // The filter is always UserIds here, whatever the payload holds, so the server restricts the
      // result to the ids in "user_ids".
      putParsedJsonValue(LeaderboardFilterType.UserIds, "filter", params, LeaderboardFilterType.serializer(), Json)

      // Always ask for the fields we want.
      params["fields"] = "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64"

      // The path is the same entries path as the other entry queries; only the query keys differ.
      return makeHttpRequest(
          "getEntriesByIds",
          context.userAuthToken,
          listOf(entries.challengeId, "entries"),
          params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as getEntriesByIdsV0; the result goes through mapGetEntriesByIdsResponse.
   */
  private fun getEntriesByIdsV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries =
          parseGetEntriesByIds(
              request,
              { it.ignoreUnknownKeys = true },
              Json,
          )

      putLimitSummary(params, entries.limit)

      params["user_ids"] = if (entries.userIds.isEmpty()) "" else {
        formatIterableList(entries.userIds.mapTo(ArrayList(entries.userIds.size)) {
          FormatHelper.wrap(it, '\"', '\"')
        })
      }

      putParsedJsonValue(LeaderboardFilterType.UserIds, "filter", params, LeaderboardFilterType.serializer(), Json)

      // Always ask for the fields we want.
      params["fields"] = "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64"

      return mapGetEntriesByIdsResponse(
          makeHttpRequest(
              "getEntriesByIds",
              context.userAuthToken,
              listOf(entries.challengeId, "entries"),
              params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Cursor form of entries by ids: it builds the same user_ids and UserIds filter, then adds the
   * cursor through putLeaderboardEntryFields.
   */
  private fun getEntriesByIdsV0ByCursor(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries =
          parseGetEntriesByIds(
              request,
              { it.ignoreUnknownKeys = true },
              Json,
          )

      val cursorParam = orderLabel(entries.isAfter)

      putLimitSummary(params, entries.limit)

      // The cursor forms join the wrapped ids with formatIterableSummary, while the plain forms
      // use formatIterableList. An empty list still gives an empty "user_ids" value.
      params["user_ids"] = if (entries.userIds.isEmpty()) "" else {
        formatIterableSummary(entries.userIds.mapTo(ArrayList(entries.userIds.size)) {
          FormatHelper.wrap(it, '\"', '\"')
        })
      }

      // The UserIds filter is set before the cursor step, so the cursor applies to the filtered
      // result.
      putParsedJsonValue(LeaderboardFilterType.UserIds, "filter", params, LeaderboardFilterType.serializer(), Json)

      val cursor = entries.cursor

      putLeaderboardEntryFields(cursorParam, cursor ?: "", params)

      return makeHttpRequest(
          "getEntriesByIds",
          context.userAuthToken,
          listOf(entries.challengeId, "entries"),
          params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same as getEntriesByIdsV0ByCursor, with the result passed through mapGetEntriesByIdsResponse.
   */
  private fun getEntriesByIdsV1ByCursor(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val entries =
          parseGetEntriesByIds(
              request,
              { it.ignoreUnknownKeys = true },
              Json,
          )

      val cursorParam = orderLabel(entries.isAfter)

      putLimitSummary(params, entries.limit)

      params["user_ids"] = if (entries.userIds.isEmpty()) "" else {
        formatIterableSummary(entries.userIds.mapTo(ArrayList(entries.userIds.size)) {
          FormatHelper.wrap(it, '\"', '\"')
        })
      }

      putParsedJsonValue(LeaderboardFilterType.UserIds, "filter", params, LeaderboardFilterType.serializer(), Json)

      val cursor = entries.cursor

      putLeaderboardEntryFields(cursorParam, cursor ?: "", params)

      return mapGetEntriesByIdsResponse(
          makeHttpRequest(
              "getEntriesByIds",
              context.userAuthToken,
              listOf(entries.challengeId, "entries"),
              params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Version 0 challenge list: GET appId/challenges with a limit, option flags, an optional viewer
   * filter, an optional leaderboard name and the challenge fields.
   */
  private fun getListV0(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val getList = Json { ignoreUnknownKeys = true }.decodeFromString(GetList.serializer(), request.data)

      putLimitSummary(params, getList.limit)

      // putChallengeOptionFlags and putLeaderboardName take the whole decoded GetList object and
      // write their keys into the same params map.
      putChallengeOptionFlags(getList, params)

      // An Unknown viewer filter is treated as absent, so "viewer_filter" is only sent for a
      // concrete value.
      getList.challengeOptions.viewerFilter?.let {
        if (it != ChallengeViewerFilter.Unknown) {
          putParsedJsonValue(it, "viewer_filter", params, ChallengeViewerFilter.serializer(), Json)
        }
      }

      putLeaderboardName(getList, params)

      putChallengeFields(params)

      // The list path is app-scoped, the same as create uses, so the listing covers challenges
      // under the caller's app id.
      return makeHttpRequest(
          "getList", context.userAuthToken, listOf(context.appId, "challenges"), params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Cursor form of getListV0: the same keys, plus the cursor written straight into params under
   * the key chosen by orderLabel.
   */
  private fun getListV0ByCursor(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val getList = Json { ignoreUnknownKeys = true }.decodeFromString(GetList.serializer(), request.data)

      // isAfter chooses the paging direction key; it is computed before any params are written.
      val cursorParam = orderLabel(getList.isAfter)

      putLimitSummary(params, getList.limit)

      putChallengeOptionFlags(getList, params)

      getList.challengeOptions.viewerFilter?.let {
        if (it != ChallengeViewerFilter.Unknown) {
          putParsedJsonValue(it, "viewer_filter", params, ChallengeViewerFilter.serializer(), Json)
        }
      }

      putLeaderboardName(getList, params)

      val cursor = getList.cursor

      // Unlike the entry queries, the cursor is set directly without putLeaderboardEntryFields. A
      // null cursor is sent as an empty string under the chosen key.
      params[cursorParam] = cursor ?: ""

      putChallengeFields(params)

      return makeHttpRequest(
          "getList", context.userAuthToken, listOf(context.appId, "challenges"), params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as getListV0; the result goes through mapGetListResponse.
   */
  private fun getListV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val getList = Json { ignoreUnknownKeys = true }.decodeFromString(GetList.serializer(), request.data)

      putLimitSummary(params, getList.limit)

      putChallengeOptionFlags(getList, params)

      getList.challengeOptions.viewerFilter?.let {
        if (it != ChallengeViewerFilter.Unknown) {
          putParsedJsonValue(it, "viewer_filter", params, ChallengeViewerFilter.serializer(), Json)
        }
      }

      putLeaderboardName(getList, params)

      putChallengeFields(params)

      return mapGetListResponse(
          makeHttpRequest(
              "getList", context.userAuthToken, listOf(context.appId, "challenges"), params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same as getListV0ByCursor, with the result passed through mapGetListResponse.
   */
  private fun getListV1ByCursor(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val getList = Json { ignoreUnknownKeys = true }.decodeFromString(GetList.serializer(), request.data)

      val cursorParam = orderLabel(getList.isAfter)

      putLimitSummary(params, getList.limit)

      putChallengeOptionFlags(getList, params)

      getList.challengeOptions.viewerFilter?.let {
        if (it != ChallengeViewerFilter.Unknown) {
          putParsedJsonValue(it, "viewer_filter", params, ChallengeViewerFilter.serializer(), Json)
        }
      }

      putLeaderboardName(getList, params)

      val cursor = getList.cursor

      params[cursorParam] = cursor ?: ""

      putChallengeFields(params)

      return mapGetListResponse(
          makeHttpRequest(
              "getList", context.userAuthToken, listOf(context.appId, "challenges"), params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Version 0 get: GET on the challenge id path alone, with the keys from putChallengeFields as
   * the only query parameters.
   */
  private fun getV0(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(Get.serializer(), request.data)

      putChallengeFields(params)

      // Unlike the list and entry queries, this path has a single segment: the challenge id.
      return makeHttpRequest("get", context.userAuthToken, listOf(id.challengeId), params)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as getV0; the result goes through mapGetResponse.
   */
  private fun getV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(Get.serializer(), request.data)

      putChallengeFields(params)

      return mapGetResponse(makeHttpRequest("get", context.userAuthToken, listOf(id.challengeId), params))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Challenge Invitations

  private fun inviteUsersV0(context: RequestContext, request: Request): Response {
    // Version 0 invite: POSTs to <challengeId>/invite_users with the invitee ids in the "invitees"
    // key and the challenge fields.
    try {
      val params = mutableMapOf<String, String>()

      val users = Json { ignoreUnknownKeys = true }.decodeFromString(InviteUsers.serializer(), request.data)
        // An empty userIds list sends "invitees" with an empty value. Otherwise each id is wrapped
        // in double quotes and the ids are joined with formatIterableList, in payload order.
        params["invitees"] = if (users.userIds.isEmpty()) "" else {
          formatIterableList(users.userIds.mapTo(ArrayList(users.userIds.size)) {
            FormatHelper.wrap(it, '\"', '\"')
          })
        }

      putChallengeFields(params)

      // The last path segment is the INVITE_USERS request-name constant. The body is null and the
      // invitees travel as a query parameter.
      return makeHttpPostRequest(
          "inviteUsers",
          context.userAuthToken,
          listOf(users.challengeId, INVITE_USERS),
          params,
          null)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as inviteUsersV0; the result goes through mapInviteUsersResponse.
   */
  private fun inviteUsersV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val users = Json { ignoreUnknownKeys = true }.decodeFromString(InviteUsers.serializer(), request.data)
        params["invitees"] = if (users.userIds.isEmpty()) "" else {
          formatIterableList(users.userIds.mapTo(ArrayList(users.userIds.size)) {
            FormatHelper.wrap(it, '\"', '\"')
          })
        }

      putChallengeFields(params)

      return mapInviteUsersResponse(
          makeHttpPostRequest(
              "inviteUsers",
              context.userAuthToken,
              listOf(users.challengeId, INVITE_USERS),
              params,
              null))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Joining and Leaving Challenges
  private fun joinV0(context: RequestContext, request: Request): Response {
    // Version 0 join: POSTs to <challengeId>/join for the calling user, identified by the auth
    // token in the context, with the challenge fields as parameters.
    try {
      val params = mutableMapOf<String, String>()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(Join.serializer(), request.data)

      putChallengeFields(params)

      // The JOIN constant doubles as the path segment. The challenge id is the only value taken
      // from the payload.
      return makeHttpPostRequest(
          "join", context.userAuthToken, listOf(id.challengeId, JOIN), params, null)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as joinV0; the result goes through mapJoinResponse.
   */
  private fun joinV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(Join.serializer(), request.data)

      putChallengeFields(params)

      return mapJoinResponse(
          makeHttpPostRequest(
              "join", context.userAuthToken, listOf(id.challengeId, JOIN), params, null))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Version 0 leave: POSTs to <challengeId>/leave with only the challenge fields as parameters.
   */
  private fun leaveV0(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(Leave.serializer(), request.data)

      putChallengeFields(params)

      // The LEAVE constant serves as both the request name and the path segment.
      return makeHttpPostRequest(
          "leave", context.userAuthToken, listOf(id.challengeId, LEAVE), params, null)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as leaveV0; the result goes through mapLeaveResponse.
   */
  private fun leaveV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val id = Json { ignoreUnknownKeys = true }.decodeFromString(Leave.serializer(), request.data)

      putChallengeFields(params)

      return mapLeaveResponse(
          makeHttpPostRequest(
              "leave", context.userAuthToken, listOf(id.challengeId, LEAVE), params, null))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Modifying Challenge Information

  private fun updateInfoV0(context: RequestContext, request: Request): Response {
    // Version 0 update: POSTs to the challenge id path with whichever of visibility, start date
    // and end date the payload sets, plus the challenge fields.
    try {
      val params = mutableMapOf<String, String>()

      // Decoded directly, not through a shared helper, and with unknown keys ignored; a payload
      // missing required fields throws and is caught below.
      val update = Json { ignoreUnknownKeys = true }.decodeFromString(
        UpdateInfo.serializer(), request.data)

      // Visibility is sent only when present and not Unknown. A payload with no usable options
      // still results in a POST that carries only the challenge fields.
      update.challengeOptions.visibility?.let {
        if (it != ChallengeVisibility.Unknown) {
          putParsedJsonValue(it, "visibility", params, ChallengeVisibility.serializer(), Json)
        }
      }

      // Each date is optional and sent on its own, so sending only end_date updates that value
      // alone.
      update.challengeOptions.startDate?.let { putEpochSeconds("start_date", it, params) }

      update.challengeOptions.endDate?.let { putEpochSeconds("end_date", it, params) }

      putChallengeFields(params)

      // Update uses the bare challenge id path, unlike join and leave, which add an action segment
      // after the id.
      return makeHttpPostRequest(
          "updateInfo", context.userAuthToken, listOf(update.challengeId), params, null)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /**
   * Same request as updateInfoV0; the result goes through mapUpdateInfoResponse.
   */
  private fun updateInfoV1(context: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      val update = Json { ignoreUnknownKeys = true }.decodeFromString(
        UpdateInfo.serializer(), request.data)

      update.challengeOptions.visibility?.let {
        if (it != ChallengeVisibility.Unknown) {
          putParsedJsonValue(it, "visibility", params, ChallengeVisibility.serializer(), Json)
        }
      }

      update.challengeOptions.startDate?.let { putEpochSeconds("start_date", it, params) }

      update.challengeOptions.endDate?.let { putEpochSeconds("end_date", it, params) }

      putChallengeFields(params)

      return mapUpdateInfoResponse(
          makeHttpPostRequest(
              "updateInfo", context.userAuthToken, listOf(update.challengeId), params, null))
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }
}
