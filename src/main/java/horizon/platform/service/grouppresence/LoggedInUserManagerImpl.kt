package horizon.platform.service.grouppresence

import android.content.Context
import horizon.platform.service.grouppresence.transport.v1.Set
import horizon.platform.service.grouppresence.transport.v1.SetDeeplinkMessageOverride
import horizon.platform.service.grouppresence.transport.v1.SetDestination
import horizon.platform.service.grouppresence.transport.v1.SetIsJoinable
import horizon.platform.service.grouppresence.transport.v1.SetLobbySession
import horizon.platform.service.grouppresence.transport.v1.SetMatchSession
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.RequestContext

/**
 * Helper Class for Presence Manager.
 * Caches the rich presence state per app so that it persists across multiple set calls.
 */
class LoggedInUserManagerImpl(val context: Context) : LoggedInUserManager {
  companion object {
    const val TAG = "LoggedInUserManager"

    // The error code that PresenceManager (legacy path) returns for a client usage error. It is
    // remapped to CLIENT_USAGE_ERROR.
    const val LEGACY_CLIENT_USAGE_ERROR_CODE = 8
  }

  /**
   * Created on first use without locking, via LazyThreadSafetyMode.NONE.
   */
  private val presenceManagerHandler: PresenceManagerHandler by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.PRESENCE_MANAGER) as PresenceManagerHandler
  }
  private val presenceServiceHandler: PresenceServiceHandler by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.PRESENCE_SERVICE) as PresenceServiceHandler
  }
  private val richPresenceJSONMap: ConcurrentHashMap<AppId, RichPresenceState> =
      ConcurrentHashMap()
  private val deviceConfig = GroupPresenceDeviceConfig(context)

  override suspend fun clear(
      requestContext: RequestContext,
      @Suppress("UNUSED_PARAMETER") request: Request
  ): Response {
    val appId = requestContext.appId
    // clear the cache of rich presence data.
    // Keeps an entry holding blank state rather than removing it. Later partial sets merge onto
    // blanks, and the getters return the same defaults as for an absent entry.
    richPresenceJSONMap[appId] = RichPresenceState("", "", null, "", "")
    // Send empty data
    val newRichPresence = RichPresenceJSON("", "", null, "", "")
    // Sends the blank presence through setRichPresence, so the device-config routing applies.
    return setRichPresence(requestContext, newRichPresence, false)
  }

  override suspend fun setDestination(requestContext: RequestContext, request: Request): Response {
    // simply sets the 'destinationApiName' field in richPresenceJSONMap and ignores the rest.
    val destination =
        request.data.let {
          // Decoding sits outside the try, so malformed data is thrown to the caller instead of
          // becoming SET_DESTINATION_UNKNOWN_ERROR. Unknown keys are tolerated.
          Json { ignoreUnknownKeys = true }.decodeFromString(SetDestination.serializer(), it).apiName
        }
    // The other fields are blank or null, so they keep their cached values. A blank destination
    // leaves the cached one unchanged.
    val newRichPresenceJSON = RichPresenceJSON("", destination, null, "", "")
    return try {
      setRichPresence(requestContext, newRichPresenceJSON, true)
    } catch (e: Exception) {
      Response.Error(
          GroupPresenceStatusCode.SET_DESTINATION_UNKNOWN_ERROR.code,
          CommonUtils.messageWithCause("Failed to set destination: ", e),
          mapOf())
    }
  }

  override fun getDestinationName(appId: AppId): String {
    // returns the existing 'destinationApiName' value
    return richPresenceJSONMap[appId]?.destinationApiName ?: ""
  }

  override suspend fun setDeeplinkMessageOverride(
      requestContext: RequestContext,
      request: Request
  ): Response {
    // simply sets the 'deeplinkMessageOverride' field in richPresenceJSONMap and ignores the rest.
    val deeplinkMessageOverride =
        request.data.let {
          Json { ignoreUnknownKeys = true }
              .decodeFromString(SetDeeplinkMessageOverride.serializer(), it)
              .deeplinkMessage
        }

    val newRichPresenceJSON = RichPresenceJSON(deeplinkMessageOverride, "", null, "", "")
    return try {
      setRichPresence(requestContext, newRichPresenceJSON, true)
    } catch (e: Exception) {
      Response.Error(
          GroupPresenceStatusCode.SET_DEEPLINK_MESSAGE_OVERRIDE_UNKNOWN_ERROR.code,
          CommonUtils.messageWithCause("Failed to set deep link message override: ", e),
          mapOf())
    }
  }

  override fun getDeeplinkMessageOverride(appId: String): String {
    // returns the existing 'deeplinkMessageOverride' value
    return richPresenceJSONMap[appId]?.deeplinkMessageOverride ?: ""
  }

  override suspend fun setLobbySession(requestContext: RequestContext, request: Request): Response {
    // simply sets the 'lobbySessionId' field in richPresenceJSONMap and ignores the rest.
    val newLobbySession =
        request.data.let {
          Json { ignoreUnknownKeys = true }.decodeFromString(SetLobbySession.serializer(), it).id
        }

    val newRichPresenceJSON = RichPresenceJSON("", "", null, newLobbySession, "")
    return try {
      setRichPresence(requestContext, newRichPresenceJSON, true)
    } catch (e: Exception) {
      Response.Error(
          GroupPresenceStatusCode.SET_LOBBY_SESSION_UNKNOWN_ERROR.code,
          CommonUtils.messageWithCause("Failed to set setLobbySession: ", e),
          mapOf())
    }
  }

  override fun getLobbySessionId(appId: AppId): String {
    // returns the existing 'lobbySessionId' value
    return richPresenceJSONMap[appId]?.lobbySessionId ?: ""
  }

  /**
   * Removes the entry entirely. A later partial set for this app starts from blank state.
   */
  override fun handleAppTeardown(appId: String) {
    // removes the cached rich presence state for the given app.
    clearCachedRichPresence(appId)
  }

  /** Set 'isJoinable' field in the Rich Presence JSON to the given value */
  override suspend fun setIsJoinable(requestContext: RequestContext, request: Request): Response {
    // simply sets the 'isJoinable' field in richPresenceJSONMap and ignores the rest.
    val newIsJoinable =
        request.data.let {
          Json { ignoreUnknownKeys = true }
              .decodeFromString(SetIsJoinable.serializer(), it)
              .isJoinable
        }

    // A null isJoinable keeps the cached value; only true or false overwrite it.
    val newRichPresenceJSON = RichPresenceJSON("", "", newIsJoinable, "", "")
    return try {
      setRichPresence(requestContext, newRichPresenceJSON, true)
    } catch (e: Exception) {
      Response.Error(
          GroupPresenceStatusCode.SET_IS_JOINABLE_UNKNOWN_ERROR.code,
          CommonUtils.messageWithCause("Failed to set isJoinable: ", e),
          mapOf())
    }
  }

  /**
   * An app with no cached state reports false.
   */
  override fun getIsJoinable(appId: AppId): Boolean {
    // returns the existing 'isJoinable' value
    return richPresenceJSONMap[appId]?.isJoinable ?: false
  }

  override suspend fun setMatchSession(requestContext: RequestContext, request: Request): Response {
    // simply sets the 'matchSessionId' field in richPresenceJSONMap and ignores the rest.
    val newMatchSession =
        request.data.let {
          Json { ignoreUnknownKeys = true }.decodeFromString(SetMatchSession.serializer(), it).id
        }

    val newRichPresenceJSON = RichPresenceJSON("", "", null, "", newMatchSession)
    return try {
      setRichPresence(requestContext, newRichPresenceJSON, true)
    } catch (e: Exception) {
      Response.Error(
          GroupPresenceStatusCode.SET_MATCH_SESSION_UNKNOWN_ERROR.code,
          CommonUtils.messageWithCause("Failed to set setMatchSession: ", e),
          mapOf())
    }
  }

  override fun getMatchSessionId(appId: AppId): String {
    // returns the existing 'matchSessionId' value
    return richPresenceJSONMap[appId]?.matchSessionId ?: ""
  }

  /**
   * Calling onCreate here forces both lazy handlers to be created.
   */
  override fun onCreate() {
    presenceManagerHandler.onCreate()
    presenceServiceHandler.onCreate()
  }

  override fun onDestroy() {
    presenceManagerHandler.onDestroy()
    presenceServiceHandler.onDestroy()
  }

  override suspend fun set(requestContext: RequestContext, request: Request): Response {
    val newRichPresence =
        request.data.let {
          Json { ignoreUnknownKeys = true }
              .decodeFromString(Set.serializer(), it)
              .groupPresenceOptions
              .let { groupPresenceOptions ->
                RichPresenceJSON(
                    deeplinkMessageOverride = groupPresenceOptions.deeplinkMessageOverride,
                    destinationApiName = groupPresenceOptions.destinationApiName,
                    isJoinable = groupPresenceOptions.isJoinable,
                    lobbySessionId = groupPresenceOptions.lobbySessionId,
                    matchSessionId = groupPresenceOptions.matchSessionId)
              }
        }

    return try {
      // A full set: any field not given in groupPresenceOptions is reset rather than kept from the
      // cache.
      setRichPresence(requestContext, newRichPresence, false)
    } catch (e: Exception) {
      CommonUtils.logException("set: ", TAG, e)
      // Unlike the partial setters, this maps the exception through CommonUtils.mappedError and
      // logs it first.
      FormatHelper.errorResponse(
          "Failed to set Group Presence: ", e, GroupPresenceStatusCode.SET_UNKNOWN_ERROR.code)
    }
  }

  private fun getCachedPresenceState(appId: String): RichPresenceState {
    // The default is a fresh object and is not stored. It reaches the map only when
    // buildRichPresence writes it back.
    return richPresenceJSONMap[appId] ?: RichPresenceState("", "", null, "", "")
  }

  private fun clearCachedRichPresence(appId: String) {
    richPresenceJSONMap.remove(appId)
  }

  private fun buildRichPresence(
      requestContext: RequestContext,
      newRichPresence: RichPresenceJSON,
      isPartialSet: Boolean
  ): RichPresenceJSON {
    val appId = requestContext.appId
    var rpState = getCachedPresenceState(appId)
    // A full set ignores the cache, so any field left blank in the request ends up blank in the
    // stored state.
    if (!isPartialSet) {
      // A full set starts from an empty state instead of the cached one.
      rpState = RichPresenceState("", "", null, "", "")
    }

    // Mutates the cached instance in place. Blank or null fields in the request keep the cached
    // value, so a partial set can never clear a field. Example: cached destination "a" and lobby
    // "L"; setLobbySession("M") yields destination "a", lobby "M".
    rpState.apply {
      destinationApiName =
          if (newRichPresence.destinationApiName.isNullOrEmpty()) destinationApiName
          else newRichPresence.destinationApiName
      deeplinkMessageOverride =
          if (newRichPresence.deeplinkMessageOverride.isNullOrEmpty()) deeplinkMessageOverride
          else newRichPresence.deeplinkMessageOverride
      lobbySessionId =
          if (newRichPresence.lobbySessionId.isNullOrEmpty()) lobbySessionId
          else newRichPresence.lobbySessionId
      matchSessionId =
          if (newRichPresence.matchSessionId.isNullOrEmpty()) matchSessionId
          else newRichPresence.matchSessionId
      isJoinable = newRichPresence.isJoinable ?: isJoinable
    }

    // stores it in the Map.
    richPresenceJSONMap[appId] = rpState

    // Positional arguments must follow the constructor order: deeplinkMessageOverride,
    // destinationApiName, isJoinable, lobbySessionId, matchSessionId.
    return newRichPresence.copy(
        rpState.deeplinkMessageOverride,
        rpState.destinationApiName,
        rpState.isJoinable,
        rpState.lobbySessionId,
        rpState.matchSessionId)
  }

  private fun setRichPresence(
      requestContext: RequestContext,
      newRichPresence: RichPresenceJSON,
      isPartialSet: Boolean
  ): Response {
    val richPresence: RichPresenceJSON =
        try {
          buildRichPresence(requestContext, newRichPresence, isPartialSet)
        } catch (e: Exception) {
          CommonUtils.logError("buildRichPresence: Failed to build Rich Presence: ", e.message, TAG)
          // Build failures return early with their own status code, and nothing is sent.
          return FormatHelper.errorResponse(
              "Failed to build rich Presence: ",
              e,
              GroupPresenceStatusCode.LOGGED_IN_USER_MANAGER_BUILD_PRESENCE_ERROR.code)
        }

    // Presence Service is used only when it is onboarded and either the heartbeat has been
    // migrated to it or the legacy heartbeat is disabled. Otherwise the legacy Presence Manager
    // path is used.
    val shouldUsePresenceService =
        deviceConfig.isPresenceServiceOnboardEnabled &&
            (deviceConfig.isHeartbeatMigratedToPresenceService ||
                deviceConfig.isLegacyHeartbeatDisabled)

    // The cache was already updated in buildRichPresence, so a failed send still leaves the new
    // state cached.
    if (shouldUsePresenceService) {
      return presenceServiceHandler.setRichPresence(requestContext, richPresence)
    }
    return setPresenceManagerRichPresence(requestContext, richPresence)
  }

  private fun setPresenceManagerRichPresence(
      requestContext: RequestContext,
      richPresence: RichPresenceJSON
  ): Response {
    val response = presenceManagerHandler.setRichPresence(requestContext, richPresence)
    return transformLegacyPresenceManagerErrorCode(response)
  }

  /**
   * Remap the legacy PresenceManager error code for client usage errors (see
   * [LEGACY_CLIENT_USAGE_ERROR_CODE]) to CLIENT_USAGE_ERROR.
   */
  private fun transformLegacyPresenceManagerErrorCode(response: Response): Response {
    when (response) {
      is Response.Error -> {
        return when {
          // Only LEGACY_CLIENT_USAGE_ERROR_CODE is remapped, and the original message is kept.
          // Every other error passes through unchanged.
          response.errorCode == LEGACY_CLIENT_USAGE_ERROR_CODE ->
              CommonUtils.errorResponse(
                  response.errorMessage, GroupPresenceStatusCode.CLIENT_USAGE_ERROR.code)
          else -> response
        }
      }

      // If the response is not an error, don't do anything.
      else -> return response
    }
  }
}
