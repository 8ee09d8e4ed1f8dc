/*
 * Serves user-related requests for a platform service provider: handleRequest routes each Request
 * by its name, and for five names also by its version, to a private handler. Some handlers forward
 * to one of nine per-feature API objects taken from LazyFactory delegates. Others build Graph
 * calls themselves through makeHttpRequest, makeHttpPostRequest or makeHttpGetRequest on one
 * shared GraphApiClient, and turn any thrown exception into an internal-error Response. Most
 * handlers first check a per-operation Boolean flag, which isDevelopmentModeEnabled overrides.
 * mapGraphApiError produces two of the status codes that getExpectedStatusCodes reports, and
 * doCreate, doDestroy and handleAppTeardown fan out to the same API objects.
 */
package horizon.platform.service.users

import android.annotation.SuppressLint
import app.broadcast.ActionType
import app.broadcast.BooleanHolderFactory
import app.broadcast.ProviderErrors
import app.broadcast.GraphApiClient
import app.broadcast.GraphApiRequester
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.LazyFactory
import app.broadcast.Preconditions
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import horizon.platform.service.users.transport.v1.Get
import horizon.platform.service.users.transport.v1.GetOrgScopedId
import horizon.platform.service.users.transport.v1.PagingByURL
import horizon.platform.service.users.transport.v1.TransportPagination
import java.security.SecureRandom

/**
 * Each API object and the Graph client come from a LazyFactory delegate keyed by a
 * GraphClientConfig entry. The typed getters further down cast the delegate values, so a delegate
 * that yields a different type fails with ClassCastException where it is first read.
 */
@SuppressLint("LongLogTag, NewApi")
class UsersServiceProvider @Inject constructor() : BasePlatformServiceProvider() {
    /**
     * Shared client for every Graph request this class builds itself. getGraphApiClient casts its
     * value, and makeHttpRequest additionally requires it to be a GraphApiRequester.
     */
    private val graphApiClientDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT)
    }

    /**
     * Each delegate from here on backs one typed getter, such as accessTokenApi, and is configured
     * by its own GraphClientConfig key.
     */
    private val accessTokenDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_GET_ACCESS_TOKEN)
    }

    private val linkedAccountsDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_GET_LINKED_ACCOUNTS)
    }

    private val loggedInUserDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_GET_LOGGED_IN_USER)
    }

    private val userCapabilitiesDelegate = LazyFactory.create(
        ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_GET_USER_CAPABILITIES)
    }

    private val launchAvacamSettingsDelegate = LazyFactory.create(
        ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_AVACAM_SETTINGS)
    }

    private val launchBlockFlowDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_BLOCK_FLOW)
    }

    private val launchFriendRequestFlowDelegate = LazyFactory.create(
        ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_FRIEND_REQUEST_FLOW)
    }

    private val launchUnblockFlowDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_LAUNCH_UNBLOCK_FLOW)
    }

    private val sendAuthUrlDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_SEND_AUTH_URL)
    }

    private val qplLoggerDelegate = LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.USERS_QPL_LOGGER)
    }

    /**
     * Calls the base class first, then SecureLifecycleService.initApplication with this provider,
     * then onCreate on nine API objects. Each getter used here reads and casts its delegate's
     * value at that point.
     */
    override fun doCreate() {
        super.doCreate()
        // Runs before any API getter is read, so every onCreate below comes after this
        // initialisation.
        SecureLifecycleService.initApplication(this)

        accessTokenApi.onCreate()
        linkedAccountsApi.onCreate()
        loggedInUserApi.onCreate()
        userCapabilitiesApi.onCreate()
        avacamSettingsApi.onCreate()
        blockFlowApi.onCreate()
        friendRequestFlowApi.onCreate()
        unblockFlowApi.onCreate()
        sendAuthUrlApi.onCreate()
    }

    /**
     * Calls the base class first, then onDestroy on the same nine API objects that doCreate
     * starts, in the same order.
     */
    override fun doDestroy() {
        super.doDestroy()

        accessTokenApi.onDestroy()
        linkedAccountsApi.onDestroy()
        loggedInUserApi.onDestroy()
        userCapabilitiesApi.onDestroy()
        avacamSettingsApi.onDestroy()
        blockFlowApi.onDestroy()
        friendRequestFlowApi.onDestroy()
        unblockFlowApi.onDestroy()
        sendAuthUrlApi.onDestroy()
    }

    /**
     * Sessions are not offered by this provider: every start request gets the not-supported error,
     * and stopping always reports success whatever the pid and uid.
     */
    override suspend fun handleStartSession(
        context: RequestContext,
        request: Request,
        callback: ISessionCallback
    ): Response = SecureLifecycleService.createNotSupportedError()

    override suspend fun handleStopSession(pid: Long, uid: Long): Status? = Status.Success()

    private fun qplLogger(): UsersQplLogger =
        qplLoggerDelegate.value as UsersQplLogger

    /**
     * Matches request.name exactly against the companion constants. GET_ORG_SCOPED_ID,
     * GET_LOGGED_IN_USER_FRIENDS, its by-cursor form, GET_LOGGED_IN_USER_MANAGED_INFO and GET are
     * then split by request.version, and only versions 0 and 1 are accepted. For example, name
     * "get" with version 2 gets createUnsupportedVersionError with the suffix " for get", while an
     * unknown name gets createNotSupportedErrorForRequest.
     */
    override suspend fun handleRequest(context: RequestContext, request: Request): Response? {
        val response = when (request.name) {
            GET_ORG_SCOPED_ID -> when (request.version) {
                0 -> getOrgScopedIdV0(context, request)
                1 -> getOrgScopedIdV1(context, request)
                else -> SecureLifecycleService.createUnsupportedVersionError(
                    Response.Companion,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET_ORG_SCOPED_ID",
                    request.version
                )
            }

            // Unversioned names ignore request.version entirely, so any version reaches the same
            // handler.
            GET_SDK_ACCOUNTS -> getSdkAccounts(context, request)

            GET_USER_CAPABILITIES -> getUserCapabilities(context, request)

            GET_ACCESS_TOKEN -> getAccessToken(context, request)

            GET_LINKED_ACCOUNTS -> getLinkedAccounts(context, request)

            GET_LOGGED_IN_USER -> getLoggedInUser(context, request)

            GET_BLOCKED_USERS -> getBlockedUsers(context, request)

            GET_BLOCKED_USERS_BY_CURSOR -> getBlockedUsersByCursor(context, request)

            GET_BLOCKED_USER_PAGE_BY_URL -> getBlockedUserPageByUrl(context, request)

            GET_USER_PAGE_BY_URL -> getUserPageByUrl(context, request)

            LAUNCH_BLOCK_FLOW -> launchBlockFlow(context, request)

            LAUNCH_UNBLOCK_FLOW -> launchUnblockFlow(context, request)

            LAUNCH_FRIEND_REQUEST_FLOW -> launchFriendRequestFlow(context, request)

            SEND_AUTH_URL -> sendAuthUrl(context, request)

            GET_LOGGED_IN_USER_FRIENDS -> when (request.version) {
                0 -> getLoggedInUserFriendsV0(context, request)
                1 -> getLoggedInUserFriendsV1(context, request)
                else -> SecureLifecycleService.createUnsupportedVersionError(
                    Response.Companion,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET_LOGGED_IN_USER_FRIENDS",
                    request.version
                )
            }

            GET_LOGGED_IN_USER_FRIENDS_BY_CURSOR -> when (request.version) {
                0 -> getLoggedInUserFriendsV0ByCursor(context, request)
                1 -> getLoggedInUserFriendsV1ByCursor(context, request)
                else -> SecureLifecycleService.createUnsupportedVersionError(
                    Response.Companion,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET_LOGGED_IN_USER_FRIENDS_BY_CURSOR",
                    request.version
                )
            }

            GET_LOGGED_IN_USER_MANAGED_INFO -> when (request.version) {
                0 -> getLoggedInUserManagedInfoV0(context, request)
                1 -> getLoggedInUserManagedInfoV1(context, request)
                else -> SecureLifecycleService.createUnsupportedVersionError(
                    Response.Companion,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET_LOGGED_IN_USER_MANAGED_INFO",
                    request.version
                )
            }

            LAUNCH_AVACAM_SETTINGS -> launchAvacamSettings(context, request)

            NEW_TEST_USER -> newTestUser(context, request)

            NEW_TEST_USER_FRIENDS -> newTestUserFriends(context, request)

            GET_USER_PROOF -> getUserProof(context, request)

            GET -> when (request.version) {
                0 -> getV0(context, request)
                1 -> getV1(context, request)
                else -> SecureLifecycleService.createUnsupportedVersionError(
                    Response.Companion,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET",
                    request.version
                )
            }

            else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
        }

        return response
    }

    /**
     * Passes slug to eight API objects and ignores anything they produce. The ninth,
     * sendAuthUrlApi, goes through SecureLifecycleService.teardownApp, and that call's Status is
     * what this method returns.
     */
    override suspend fun handleAppTeardown(slug: String): Status? {
        accessTokenApi.handleAppTeardown(slug)
        linkedAccountsApi.handleAppTeardown(slug)
        loggedInUserApi.handleAppTeardown(slug)
        userCapabilitiesApi.handleAppTeardown(slug)
        avacamSettingsApi.handleAppTeardown(slug)
        blockFlowApi.handleAppTeardown(slug)
        friendRequestFlowApi.handleAppTeardown(slug)
        unblockFlowApi.handleAppTeardown(slug)
        return SecureLifecycleService.teardownApp(sendAuthUrlApi, slug)
    }

    /**
     * Reports the status codes a caller may see for a request name and version. These keys are the
     * snake_case request names, not the handler names that mapGraphApiError keys on. For example,
     * ("get", 1) yields {USER_OBJECT_NOT_FOUND}, while ("get", 2) and unlisted names such as
     * GET_BLOCKED_USERS yield an empty set.
     */
    override fun getExpectedStatusCodes(
        method: String,
        version: Int
    ): Set<Int> = when (method) {
        GET_ACCESS_TOKEN -> setOf(UsersStatusCode.USER_ACCESS_TOKEN_NOT_AVAILABLE.code)
        GET_LINKED_ACCOUNTS, GET_USER_CAPABILITIES -> setOf(UsersStatusCode.QUERY_FAILED_ERROR.code)
        LAUNCH_BLOCK_FLOW, LAUNCH_UNBLOCK_FLOW, LAUNCH_FRIEND_REQUEST_FLOW -> setOf(
            UsersStatusCode.LAUNCH_DEEPLINK_INTENT_ERROR.code
        )

        SEND_AUTH_URL -> setOf(UsersStatusCode.INVALID_URL.code)
        GET_LOGGED_IN_USER -> setOf(
            UsersStatusCode.CURSOR_NOT_FOUND_ERROR.code,
            UsersStatusCode.JSON_PARSE_ERROR.code
        )

        // handleRequest accepts only versions 0 and 1 for these names, so other versions report no
        // codes. This code is the one mapGraphApiError produces for the handler names "get" and
        // "getOrgScopedId".
        GET, GET_ORG_SCOPED_ID ->
            if (version == 0 || version == 1)
                setOf(UsersStatusCode.USER_OBJECT_NOT_FOUND.code)
            else emptySet()
        // Pairs with the error-code-24 branch of mapGraphApiError for the handler name
        // getLoggedInUserManagedInfo.
        GET_LOGGED_IN_USER_MANAGED_INFO ->
            if (version == 0 || version == 1)
                setOf(UsersStatusCode.USER_NOT_MANAGED_ACCOUNT.code)
            else emptySet()
        else -> emptySet()
    }

    /**
     * Typed views of the delegates. Each read casts the delegate's value, so a mismatched type
     * throws where it is first read, which for most of these is doCreate.
     */
    private val accessTokenApi: GetAccessToken get() = accessTokenDelegate.value as GetAccessToken

    private val linkedAccountsApi: GetLinkedAccounts get() = linkedAccountsDelegate.value as GetLinkedAccounts

    private val loggedInUserApi: GetLoggedInUser get() = loggedInUserDelegate.value as GetLoggedInUser

    private val userCapabilitiesApi: GetUserCapabilities get() = userCapabilitiesDelegate.value as GetUserCapabilities

    private val avacamSettingsApi: LaunchAvacamSettings get() = launchAvacamSettingsDelegate.value as LaunchAvacamSettings

    private val blockFlowApi: LaunchBlockFlow get() = launchBlockFlowDelegate.value as LaunchBlockFlow

    private val friendRequestFlowApi: LaunchFriendRequestFlow get() = launchFriendRequestFlowDelegate.value as LaunchFriendRequestFlow

    private val unblockFlowApi: LaunchUnblockFlow get() = launchUnblockFlowDelegate.value as LaunchUnblockFlow

    private val sendAuthUrlApi: SendAuthUrl get() = sendAuthUrlDelegate.value as SendAuthUrl

    /**
     * Access tokens have no enable-flag check here; the request goes straight to accessTokenApi.
     */
    private suspend fun getAccessToken(context: RequestContext, request: Request): Response? {
        return accessTokenApi.getAccessToken(context, request)
    }

    /**
     * Like every gated handler, this returns providerDisabledResponse only when both its own flag
     * and development mode are off; with either one on, the call proceeds. The flags are read
     * before the API getter, so a disabled operation never touches its delegate.
     */
    private suspend fun getLinkedAccounts(context: RequestContext, request: Request): Response? {
        if (!isGetLinkedAccountsAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return linkedAccountsApi.getLinkedAccounts(context, request)
    }

    private suspend fun getLoggedInUser(context: RequestContext, request: Request): Response? {
        if (!isGetLoggedInUserAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return loggedInUserApi.getLoggedInUser(context, request)
    }

    private suspend fun getUserCapabilities(context: RequestContext, request: Request): Response? {
        if (!isGetUserCapabilitiesAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return userCapabilitiesApi.getUserCapabilities(context, request)
    }

    private suspend fun launchAvacamSettings(context: RequestContext, request: Request): Response? {
        if (!isLaunchAvacamSettingsAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return avacamSettingsApi.launchAvacamSettings(context, request)
    }

    private suspend fun launchBlockFlow(context: RequestContext, request: Request): Response? {
        if (!isLaunchBlockFlowAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return blockFlowApi.launchBlockFlow(context, request)
    }

    private suspend fun launchUnblockFlow(context: RequestContext, request: Request): Response? {
        if (!isLaunchUnblockFlowAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return unblockFlowApi.launchUnblockFlow(context, request)
    }

    private suspend fun launchFriendRequestFlow(context: RequestContext, request: Request): Response? {
        if (!isLaunchFriendRequestFlowAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return friendRequestFlowApi.launchFriendRequestFlow(context, request)
    }

    private suspend fun sendAuthUrl(context: RequestContext, request: Request): Response? {
        if (!isSendAuthUrlAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return sendAuthUrlApi.sendAuthUrl(context, request)
    }

    /**
     * Fetches the blocked-users list one page away from a cursor. request.data is decoded as
     * TransportPagination, orderLabel turns isAfter into the query-parameter name, and the cursor
     * becomes its value, or an empty string when it is null. Failures in decoding or in the
     * request are caught and returned as an internal-error Response.
     */
    private fun getBlockedUsersByCursor(context: RequestContext, request: Request): Response {
        if (!isGetBlockedUsersAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            val pagingData: TransportPagination = JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }.decode(
                TransportPagination.serializer(),
                request.data
            )
            val pagingKey = SecureLifecycleService.orderLabel(pagingData.isAfter)
            params.put(pagingKey, pagingData.cursor.orEmpty())
            // LinkedHashMap keeps insertion order, so the paging entry comes before fields.
            params.put("fields", "id")
            // The handler name getBlockedUsers matches no branch of mapGraphApiError, so Graph
            // errors here are never mapped to a users status code.
            makeHttpRequest(
                "getBlockedUsers",
                context.userAuthToken,
                listOf("user_get_blocked_users"),
                params
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Follows a paging URL, decoded from request.data as PagingByURL, with a plain get call using
     * the caller's token. No enable flag is checked before the request.
     */
    private fun getBlockedUserPageByUrl(context: RequestContext, request: Request): Response {
        return try {
            val pagingUrl: PagingByURL = JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }.decode(
                PagingByURL.serializer(),
                request.data
            )
            makeHttpGetRequest(
                "getBlockedUserPageByUrl",
                context.userAuthToken,
                pagingUrl.url
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * First page of blocked users: the same path and field list as getBlockedUsersByCursor,
     * without a paging parameter.
     */
    private fun getBlockedUsers(context: RequestContext, request: Request): Response {
        if (!isGetBlockedUsersAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            params.put("fields", "id")
            makeHttpRequest(
                "getBlockedUsers",
                context.userAuthToken,
                listOf("user_get_blocked_users"),
                params
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Same flow as getBlockedUserPageByUrl under its own handler name; neither name has a mapping
     * in mapGraphApiError.
     */
    private fun getUserPageByUrl(context: RequestContext, request: Request): Response {
        return try {
            val pagingUrl: PagingByURL = JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }.decode(
                PagingByURL.serializer(),
                request.data
            )
            makeHttpGetRequest("getUserPageByUrl", context.userAuthToken, pagingUrl.url)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Reads the me/sdk_accounts edge with the fields account_type and user_id. Both the path
     * segments and params go to GraphApiRequester.buildParams inside makeHttpRequest.
     */
    private fun getSdkAccounts(context: RequestContext, request: Request): Response {
        if (!isGetSdkAccountsAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }

        return try {
            val params = LinkedHashMap<String, String>()
            params.put("fields", "account_type,user_id")
            makeHttpRequest(
                "getSdkAccounts",
                context.userAuthToken,
                listOf("me", "sdk_accounts"),
                params
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Sends a POST to user_nonce_generate with an empty parameter map and a null extra map, unlike
     * the test-user handlers, which pass an empty map.
     */
    private fun getUserProof(context: RequestContext, request: Request): Response {
        if (!isGetUserProofAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val pathSegments: List<String> = listOf("user_nonce_generate")
            val params = LinkedHashMap<String, String>()
            makeHttpPostRequest("getUserProof", context.userAuthToken, pathSegments, params, null)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Version 0 of the friends list queries me/friends with a fixed field list and returns the
     * Graph response unmapped. getLoggedInUserFriendsV1 sends the same query but passes the
     * response through mapGetLoggedInUserFriendsResponse.
     */
    private fun getLoggedInUserFriendsV0(context: RequestContext, request: Request): Response {
        if (!isGetLoggedInUserFriendsAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            params.put("fields", "id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small,current_room")
            makeHttpRequest(
                "getLoggedInUserFriends",
                context.userAuthToken,
                listOf("me", "friends"),
                params
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Cursor form of version 0. Instead of adding an explicit fields entry, it gives putUserFields
     * the paging key, the cursor (empty when null) and the map to fill. All four friends handlers
     * share the isGetLoggedInUserFriendsAPIEnabled gate.
     */
    private fun getLoggedInUserFriendsV0ByCursor(
        context: RequestContext,
        request: Request
    ): Response {
        if (!isGetLoggedInUserFriendsAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            val pagingData: TransportPagination = JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }.decode(
                TransportPagination.serializer(),
                request.data
            )
            val pagingKey = SecureLifecycleService.orderLabel(pagingData.isAfter)
            SecureLifecycleService.putUserFields(pagingKey, pagingData.cursor.orEmpty(), params)
            makeHttpRequest(
                "getLoggedInUserFriends",
                context.userAuthToken,
                listOf("me", "friends"),
                params
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    private fun getLoggedInUserFriendsV1ByCursor(
        context: RequestContext,
        request: Request
    ): Response {
        if (!isGetLoggedInUserFriendsAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            val pagingData: TransportPagination = JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }.decode(
                TransportPagination.serializer(),
                request.data
            )
            val pagingKey = SecureLifecycleService.orderLabel(pagingData.isAfter)
            SecureLifecycleService.putUserFields(pagingKey, pagingData.cursor.orEmpty(), params)
            // The mapping call wraps whatever makeHttpRequest returns, including a Response built
            // from a Graph error.
            mapGetLoggedInUserFriendsResponse(makeHttpRequest(
                "getLoggedInUserFriends",
                context.userAuthToken,
                listOf("me", "friends"),
                params
            ))
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    private fun getLoggedInUserFriendsV1(context: RequestContext, request: Request): Response {
        if (!isGetLoggedInUserFriendsAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            params.put("fields", "id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small,current_room")
            mapGetLoggedInUserFriendsResponse(makeHttpRequest(
                "getLoggedInUserFriends",
                context.userAuthToken,
                listOf("me", "friends"),
                params
            ))
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Reads only the managed_info field of me. A Graph error with code 24 under this handler name
     * becomes USER_NOT_MANAGED_ACCOUNT through mapGraphApiError. Version 1 differs only by passing
     * the result through mapGetLoggedInUserManagedInfoResponse.
     */
    private fun getLoggedInUserManagedInfoV0(
        context: RequestContext,
        request: Request
    ): Response {
        if (!isGetLoggedInUserManagedInfoAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            params.put("fields", "managed_info")
            makeHttpRequest(
                "getLoggedInUserManagedInfo",
                context.userAuthToken,
                listOf("me"),
                params
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    private fun getLoggedInUserManagedInfoV1(
        context: RequestContext,
        request: Request
    ): Response {
        if (!isGetLoggedInUserManagedInfoAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            params.put("fields", "managed_info")
            mapGetLoggedInUserManagedInfoResponse(makeHttpRequest(
                "getLoggedInUserManagedInfo",
                context.userAuthToken,
                listOf("me"),
                params
            ))
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Looks up the org-scoped id of the user named in request.data: the decoded GetOrgScopedId
     * userId is the only path segment, so the queried node is that user id. Decoding uses
     * configureRequestJson rather than the paging configuration that the cursor handlers use.
     */
    private fun getOrgScopedIdV0(context: RequestContext, request: Request): Response {
        if (!isGetOrgScopedIdAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            val getGetOrgScopedIdData: GetOrgScopedId = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }.decode(
                GetOrgScopedId.serializer(),
                request.data
            )
            params.put("fields", "org_scoped_id")
            makeHttpRequest(
                "getOrgScopedId",
                context.userAuthToken,
                listOf(getGetOrgScopedIdData.userId),
                params
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Same request as version 0, with the result passed through mapGetOrgScopedIdResponse.
     */
    private fun getOrgScopedIdV1(context: RequestContext, request: Request): Response {
        if (!isGetOrgScopedIdAPIEnabled && !isDevelopmentModeEnabled) {
            return Preconditions.providerDisabledResponse()
        }
        return try {
            val params = LinkedHashMap<String, String>()
            val getGetOrgScopedIdData: GetOrgScopedId = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }.decode(
                GetOrgScopedId.serializer(),
                request.data
            )
            params.put("fields", "org_scoped_id")
            mapGetOrgScopedIdResponse(makeHttpRequest(
                "getOrgScopedId",
                context.userAuthToken,
                listOf(getGetOrgScopedIdData.userId),
                params
            ))
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Creates a test user by POSTing fixed account settings and a 10-letter password from
     * generatePassword to client_sdk_test_user. No enable flag guards it, and the extra map is
     * sent empty.
     */
    private fun newTestUser(context: RequestContext, request: Request): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val extraMap = LinkedHashMap<String, String>()
            // Each call sends a newly generated password rather than a stored one.
            params.put("password", generatePassword(10))
            params.put("fb_link", "false")
            params.put("is_gdpr_consent", "false")
            params.put("meta_account_dob", "2000-01-01")
            makeHttpPostRequest(
                "newTestUser",
                context.userAuthToken,
                listOf("client_sdk_test_user"),
                params,
                extraMap
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Asks client_sdk_test_user_make_friends for one friend (count 1), again with a fresh
     * 10-letter random password.
     */
    private fun newTestUserFriends(context: RequestContext, request: Request): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val extraMap = LinkedHashMap<String, String>()
            params.put("password", generatePassword(10))
            params.put("count", "1")
            makeHttpPostRequest(
                "newTestUserFriends",
                context.userAuthToken,
                listOf("client_sdk_test_user_make_friends"),
                params,
                extraMap
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Version 1 of get uses the user id decoded from request.data as the path, with the same field
     * list as the friends queries, and passes the result through mapGetResponse. Because the
     * handler name is "get", a Graph error with code 100 and subcode 33 becomes
     * USER_OBJECT_NOT_FOUND.
     */
    private fun getV1(context: RequestContext, request: Request): Response {
        return try {
            val params: MutableMap<String, String> = LinkedHashMap<String, String>()
            val data = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }.decode(Get.serializer(), request.data)
            val id: String = data.userId
            params.put("fields", "id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small,current_room")
            mapGetResponse(makeHttpRequest("get", context.userAuthToken, listOf(id), params))
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Version 0 returns the same query's Response unmapped; neither version checks an enable flag.
     */
    private fun getV0(context: RequestContext, request: Request): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val data = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }.decode(Get.serializer(), request.data)
            params.put("fields", "id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small,current_room")
            makeHttpRequest("get", context.userAuthToken, listOf(data.userId), params)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    private fun isError(result: ProviderResult): Boolean = result is GraphResponseError

    /**
     * Maps a Graph error code and optional subcode to a users status code, depending on which
     * handler issued the request; null means no mapping. For example, ("get", 100, 33) and
     * ("getOrgScopedId", 100, 33) give USER_OBJECT_NOT_FOUND, ("get", 100, null) gives null, and
     * ("getLoggedInUserManagedInfo", 24, any subcode) gives USER_NOT_MANAGED_ACCOUNT.
     */
    private fun mapGraphApiError(
        handlerName: String, errorCode: Int, errorSubcode: Int?
    ): Int? = when {
        errorCode == 100 && errorSubcode != null && errorSubcode == 33 &&
                (handlerName == "get" || handlerName == "getOrgScopedId") ->
            UsersStatusCode.USER_OBJECT_NOT_FOUND.code

        errorCode == 24 && handlerName == "getLoggedInUserManagedInfo" ->
            UsersStatusCode.USER_NOT_MANAGED_ACCOUNT.code

        else -> null
    }

    /**
     * Shared path for handlers that address a Graph node by path segments and query params. The
     * shared client must be a GraphApiRequester, or the cast throws and the caller's catch turns
     * that into an internal error. A GraphResponseError result becomes providerGraphApiError with
     * a mapper bound to handlerName; any other result goes through ProviderResult.toResponse.
     */
    private fun makeHttpRequest(
        handlerName: String,
        authToken: String,
        pathSegments: List<String>,
        params: MutableMap<String, String>
    ): Response {
        val client = getGraphApiClient() as GraphApiRequester
        val result = GraphApiRequester.execute(
            client,
            authToken,
            GraphApiRequester.buildParams(pathSegments, params)
        )
        if (result is GraphResponseError) {
            return Response.providerGraphApiError(result.code, result.message) { errorCode: Int, errorSubcode: Int? ->
                mapGraphApiError(handlerName, errorCode, errorSubcode)
            }
        }
        return ProviderResult.toResponse(result)
    }

    /**
     * Handles errors the same way as makeHttpRequest, but posts through the client's post method
     * and needs no GraphApiRequester cast. extraMap may be null, as getUserProof passes it.
     */
    private fun makeHttpPostRequest(
        handlerName: String,
        authToken: String,
        pathSegments: List<String>,
        params: MutableMap<String, String>,
        extraMap: Map<String, String>?
    ): Response {
        val result = getGraphApiClient().post(authToken, pathSegments, params, extraMap)
        if (result is GraphResponseError) {
            return Response.providerGraphApiError(result.code, result.message) { errorCode: Int, errorSubcode: Int? ->
                mapGraphApiError(handlerName, errorCode, errorSubcode)
            }
        }
        return ProviderResult.toResponse(result)
    }

    /**
     * Fetches the given URL through the client's get method; handlerName only selects the error
     * mapping.
     */
    private fun makeHttpGetRequest(
        handlerName: String,
        authToken: String,
        nextUrl: String
    ): Response {
        val result = getGraphApiClient().get(authToken, nextUrl)
        if (result is GraphResponseError) {
            return Response.providerGraphApiError(result.code, result.message) { errorCode: Int, errorSubcode: Int? ->
                mapGraphApiError(handlerName, errorCode, errorSubcode)
            }
        }
        return ProviderResult.toResponse(result)
    }

    // Builds a string of random lowercase letters a-z.
    fun generatePassword(numOfLetters: Int): String {
        // Uses a new SecureRandom on each call. nextInt(26) yields 0 to 25, and adding that to 'a'
        // gives 'a' to 'z'. For numOfLetters 10 the result has exactly 10 letters; zero or a
        // negative count gives an empty string, because the range 0 until n is then empty.
        val strBuilder = StringBuilder()
        val random = SecureRandom()
        for (i in 0 until numOfLetters) {
            val alphabet = 'a' + random.nextInt(26)
            strBuilder.append(alphabet)
        }
        return strBuilder.toString()
    }

    /**
     * Reads the shared client delegate and casts it; every makeHttp helper calls this on each
     * request.
     */
    private fun getGraphApiClient(): GraphApiClient {
        return graphApiClientDelegate.value as GraphApiClient
    }

    /**
     * Per-operation enable flags, each backed by a GraphClientConfig key through
     * BooleanHolderFactory. Every gated handler treats isDevelopmentModeEnabled as an override of
     * its own flag.
     */
    val isGetLoggedInUserAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_GET_LOGGED_IN_USER_API_ENABLED)

    val isGetUserProofAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_GET_USER_PROOF_API_ENABLED)

    val isGetLinkedAccountsAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_GET_LINKED_ACCOUNTS_API_ENABLED)

    /**
     * Gates both getBlockedUsers and getBlockedUsersByCursor, but not getBlockedUserPageByUrl.
     */
    val isGetBlockedUsersAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_GET_BLOCKED_USERS_API_ENABLED)

    /**
     * Gates all four friends handlers: versions 0 and 1, with and without a cursor.
     */
    val isGetLoggedInUserFriendsAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_GET_LOGGED_IN_USER_FRIENDS_API_ENABLED)

    val isGetLoggedInUserManagedInfoAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_GET_LOGGED_IN_USER_MANAGED_INFO_API_ENABLED)

    val isGetOrgScopedIdAPIEnabled: Boolean by
    BooleanHolderFactory.create(
        GraphClientConfig.IS_GET_ORG_SCOPED_ID_API_ENABLED
    )

    val isGetSdkAccountsAPIEnabled: Boolean by
    BooleanHolderFactory.create(
        GraphClientConfig.IS_GET_SDK_ACCOUNTS_API_ENABLED
    )

    val isGetUserCapabilitiesAPIEnabled: Boolean by
    BooleanHolderFactory.create(
        GraphClientConfig.IS_GET_USER_CAPABILITIES_API_ENABLED
    )

    val isLaunchUnblockFlowAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_LAUNCH_UNBLOCK_FLOW_API_ENABLED)

    val isLaunchFriendRequestFlowAPIEnabled: Boolean by
    BooleanHolderFactory.create(
        GraphClientConfig.IS_LAUNCH_FRIEND_REQUEST_FLOW_API_ENABLED
    )

    val isSendAuthUrlAPIEnabled: Boolean by
    BooleanHolderFactory.create(
        GraphClientConfig.IS_SEND_AUTH_URL_API_ENABLED
    )

    val isLaunchBlockFlowAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_LAUNCH_BLOCK_FLOW_API_ENABLED)

    val isLaunchAvacamSettingsAPIEnabled: Boolean by
    BooleanHolderFactory.create(GraphClientConfig.IS_LAUNCH_AVACAM_SETTINGS_API_ENABLED)

    /**
     * Overrides the base class's provider-wide switch; no handler in this class reads it directly.
     */
    override val isProviderEnabled: Boolean by BooleanHolderFactory.create(
        GraphClientConfig.IS_USERS_PROVIDER_ENABLED
    )

    /**
     * When true, every flag-gated handler runs even with its own flag off.
     */
    val isDevelopmentModeEnabled: Boolean by BooleanHolderFactory.create(
        GraphClientConfig.IS_USERS_DEVELOPMENT_MODE_ENABLED
    )

    /**
     * Request names matched by handleRequest and getExpectedStatusCodes. They are snake_case
     * names, distinct from the camelCase handler names passed to the makeHttp helpers for error
     * mapping; only GET coincides with its handler name "get".
     */
    companion object {
        const val TAG: String = "UsersServiceProvider"
        const val GET_LOGGED_IN_USER: String = "get_logged_in_user"
        const val GET_ORG_SCOPED_ID: String = "get_org_scoped_id"
        const val GET_USER_PAGE_BY_URL: String = "get_user_page_by_url"
        const val GET_BLOCKED_USERS: String = "get_blocked_users"
        const val GET_ACCESS_TOKEN: String = "get_access_token"
        const val GET_SDK_ACCOUNTS: String = "get_sdk_accounts"
        const val GET_USER_PROOF: String = "get_user_proof"
        const val GET_BLOCKED_USERS_BY_CURSOR: String = "get_blocked_users_by_cursor"
        const val GET_USER_CAPABILITIES: String = "get_user_capabilities"
        const val GET_LINKED_ACCOUNTS: String = "get_linked_accounts"
        const val LAUNCH_BLOCK_FLOW: String = "launch_block_flow"
        const val LAUNCH_UNBLOCK_FLOW: String = "launch_unblock_flow"
        const val LAUNCH_FRIEND_REQUEST_FLOW: String = "launch_friend_request_flow"
        const val LAUNCH_AVACAM_SETTINGS: String = "launch_avacam_settings"
        const val SEND_AUTH_URL: String = "send_auth_url"
        const val GET_BLOCKED_USER_PAGE_BY_URL: String = "get_blocked_user_page_by_url"
        const val NEW_TEST_USER: String = "new_test_user"
        const val NEW_TEST_USER_FRIENDS: String = "new_test_user_friends"
        const val GET: String = "get"
        const val GET_LOGGED_IN_USER_MANAGED_INFO: String = "get_logged_in_user_managed_info"
        const val GET_LOGGED_IN_USER_FRIENDS: String = "get_logged_in_user_friends"
        const val GET_LOGGED_IN_USER_FRIENDS_BY_CURSOR: String =
            "get_logged_in_user_friends_by_cursor"
    }
}
