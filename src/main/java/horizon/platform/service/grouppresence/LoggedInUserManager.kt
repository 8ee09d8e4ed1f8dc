package horizon.platform.service.grouppresence

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * This is the logged in user manager primitive.
 *
 * This is where developers can set and get the user background information about the game
 * that they are currently playing.
 */
interface LoggedInUserManager : IServiceComponent {
    /**
     * Call to setLobbySession.
     *
     * @param requestContext The requests context.
     * @param request The [Request] data structure.
     * @return setLobbySession will resolve with a [Response] object.
     */
    suspend fun setLobbySession(requestContext: RequestContext, request: Request): Response

    /**
     * Call to set.
     *
     * @param requestContext The requests context.
     * @param request The [Request] data structure.
     * @return set will resolve with a [Response]object.
     */
    suspend fun set(requestContext: RequestContext, request: Request): Response


    /**
     * Get the LobbySessionId of your application
     *
     * @return LobbySession ID
     */
    fun getLobbySessionId(appId: String): String

    /**
     * Get the IsJoinable value of your application
     *
     * @return IsJoinable value.
     */
    fun getIsJoinable(appId: String): Boolean

    /**
     * Get the DestinationName of your application
     *
     * @return DestinationName value.
     */
    fun getDestinationName(appId: String): String

    /**
     * Get the DeeplinkMessageOverride of your application
     *
     * @return DeeplinkMessageOverride value.
     */
    fun getDeeplinkMessageOverride(appId: String): String

    /**
     * Call to setDestination.
     *
     * @param requestContext The requests context.
     * @param request The [Request] data structure.
     * @return setDestination will resolve with a [Response]object.
     */
    suspend fun setDestination(requestContext: RequestContext, request: Request): Response

    /**
     * Call to set isJoinable.
     *
     * @param requestContext The requests context.
     * @param request The [Request] data structure.
     * @return set isJoinable will resolve with a [Response]object.
     */
    suspend fun setIsJoinable(requestContext: RequestContext, request: Request): Response

    /**
     * Call to set DeeplinkMessageOverride.
     *
     * @param requestContext The requests context.
     * @param request The [Request] data structure.
     * @return set DeeplinkMessageOverride will resolve with a [Response]object.
     */
    suspend fun setDeeplinkMessageOverride(
        requestContext: RequestContext,
        request: Request
    ): Response

    /**
     * Call to Clear the game data
     *
     * @param requestContext The requests context.
     * @param request The [Request] data structure.
     * @return Clear will resolve with a [Response]object.
     */
    suspend fun clear(requestContext: RequestContext, request: Request): Response

    /**
     * Get the MatchSessionId of your application
     *
     * @return MatchSessionId.
     */
    fun getMatchSessionId(appId: String): String

    /**
     * Call to set matchSession.
     *
     * @return setMatchSession will resolve with a [Response] object.
     */
    suspend fun setMatchSession(
        requestContext: RequestContext,
        request: Request
    ): Response

    /**
     * The callback function that gets called upon app tearing down.
     *
     * @param appId The app ID that the dynamic service relates to.
     */
    override fun handleAppTeardown(appId: String) {}
}
