/*
 * Robolectric tests drive the users service provider through makeRequest, the single entry point
 * of its bound interface. setUp registers the game package with an app id, installs the host app
 * stubs, starts a stub Graph API server and points a PlatformRuntime at it before binding
 * UsersServiceProvider, in that order. Each test sends named requests with a JSON payload and an
 * API version through call(), then unpacks the result with body() for success or errorCode() for
 * failure. tearDown destroys the runtime's components, pushes an empty config, stops the server
 * and sets the OS version back to 81.
 */
package horizon.platform.service.users

import android.content.ComponentName
import android.content.Intent
import dalmelio.os.Build
import app.broadcast.ProviderErrorCode
import android.app.ActivityThread
import android.app.Application
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowInstrumentation
import app.broadcast.GraphClientFactory
import app.broadcast.GraphClientConfig
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.AppManagerService
import horizon.platform.stubs.GraphApiServer
import horizon.platform.stubs.HostApps
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UsersProviderTest {
    /**
     * Package every request is made for; setUp registers it with app id "1234567890", which
     * sendAuthUrlTakesOnlyHttps expects back as caller_app_id.
     */
    private val game = "com.example.game"
    /**
     * A getter rather than a stored value, so each access reads the Application Robolectric made
     * for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        AppManagerService().apply { putPackage(game, "1234567890") }.install(app)
        HostApps.install(app)
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(app)
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(UsersServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        // Unlike config(), this push carries no values at all, not even the Graph base URL.
        runtime.pushConfig()
        graph.stop()
        // The block-flow test lowers the version to 79 to take the broadcast path, so it is set
        // back here to 81, which is at or above 80, before the next test runs.
        Build.DalmeLioSdk.version = 81
    }

    /** Device config for the call, with the Graph setting kept. */
    private fun config(vararg values: Pair<String, String>) =
        runtime.pushConfig(PlatformRuntime.GRAPH_BASE_URL_KEY to graph.baseUrl(), *values)

    /**
     * Every request uses request id 1, which is why the block-flow deep link ends in
     * platform_request_id=1; the default user token "user-token-4" is the one get_access_token
     * hands back.
     */
    private fun call(name: String, data: String = "{}", version: Int = 0, user: String = "user-token-4"): Response =
        provider.makeRequest(token(game, userAuthToken = user), request(1, name, version, data))

    /**
     * Fails the test unless the status code is 0, showing the status message as the assertion
     * text; the !! also fails it when data is null.
     */
    private fun body(response: Response): JsonObject {
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!).jsonObject
    }

    /**
     * Failures carry status code 1 and a JSON message, so a message of {"error":{"code":1002}}
     * yields 1002.
     */
    private fun errorCode(response: Response): Int {
        assertEquals(1, response.status.code)
        return Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int
    }

    /**
     * Returns the primitive's text, so booleans and numbers are compared as strings such as "true"
     * or "3".
     */
    private fun JsonObject.str(key: String) = this[key]!!.jsonPrimitive.content

    /**
     * Ids of the page's data array, in the order the server sent them.
     */
    private fun ids(response: Response) = body(response)["data"]!!.jsonArray.map { it.jsonObject.str("id") }

    /**
     * Reads paging.cursors[key], for example "after" or "before", to feed the *_by_cursor calls.
     */
    private fun cursor(response: Response, key: String) = body(response)["paging"]!!.jsonObject["cursors"]!!.jsonObject.str(key)

    /**
     * Activities started through [context]; the module's components keep the Application of the
     * first test that created them, and Robolectric records per Application.
     */
    private fun startedActivities(context: Any? = app): List<Intent> {
        // The Application's base context holds its ActivityThread in the private field
        // mMainThread; its Instrumentation is shadowed, and the shadow queues started activities.
        val base = (context as Application).baseContext
        val thread = base.javaClass.getDeclaredField("mMainThread").apply { isAccessible = true }.get(base) as ActivityThread
        val instrumentation = Shadow.extract<ShadowInstrumentation>(thread.instrumentation)
        val next = ShadowInstrumentation::class.java.getDeclaredMethod("getNextStartedActivity").apply { isAccessible = true }
        // getNextStartedActivity removes each intent it returns, so the sequence stops at the
        // first null and this drains the queue; a later call sees only newer starts.
        return generateSequence { next.invoke(instrumentation) as Intent? }.toList()
    }

    /**
     * Looks up the Graph client registered under id and calls its getContext reflectively; the !!
     * throws if no client is registered under that id.
     */
    private fun contextOf(id: Int) = GraphClientFactory.get(id)!!.javaClass.getMethod("getContext").invoke(GraphClientFactory.get(id))

    @Test
    fun userReadByIdInBothVersions() {
        // Version 0 returns the Graph fields as they are, such as current_room.
        val raw = body(call("get", """{"user_id":"1005"}"""))
        assertEquals("lobby", raw.str("current_room"))
        // Version 1 renames fields to display_name and presence_lobby_session_id and drops
        // current_room; version 2 is rejected with 1002.
        val mapped = body(call("get", """{"user_id":"1005"}""", version = 1))
        assertEquals("Alan Turing", mapped.str("display_name"))
        assertEquals("lobby-1005", mapped.str("presence_lobby_session_id"))
        assertFalse("current_room" in mapped)
        assertEquals(1002, errorCode(call("get", """{"user_id":"1005"}""", version = 2)))
    }

    @Test
    fun friendsArePagedByCursorAndUrl() {
        // Pages hold two users here: 1001 and 1002, then 1005 after the "after" cursor; the
        // "before" cursor of page two returns to page one.
        val first = call("get_logged_in_user_friends")
        assertEquals(listOf("1001", "1002"), ids(first))
        val after = cursor(first, "after")
        val second = call("get_logged_in_user_friends_by_cursor", """{"cursor":"$after","is_after":true}""", version = 1)
        assertEquals(listOf("1005"), ids(second))
        assertFalse("current_room" in body(second)["data"]!!.jsonArray[0].jsonObject)
        assertEquals("lobby-1005", body(second)["data"]!!.jsonArray[0].jsonObject.str("presence_lobby_session_id"))
        assertEquals(listOf("1001", "1002"),
            ids(call("get_logged_in_user_friends_by_cursor", """{"cursor":"${cursor(second, "before")}","is_after":false}""")))
        // The paging.next URL from a version 1 call is fed straight to get_user_page_by_url.
        val next = body(call("get_logged_in_user_friends", version = 1))["paging"]!!.jsonObject.str("next")
        assertEquals(listOf("1005"), ids(call("get_user_page_by_url", """{"url":"$next"}""")))
        // The default "{}" payload has no url, which surfaces as ProviderUnknownError.
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(call("get_user_page_by_url")))
    }

    @Test
    fun orgScopedIdManagedInfoSdkAccountsBlockedUsersAndProof() {
        // At version 1 the data string is compared exactly, not parsed.
        assertEquals("""{"org_scoped_id":"org-1005"}""", call("get_org_scoped_id", """{"user_id":"1005"}""", version = 1).data)
        assertEquals("org-1005", body(call("get_org_scoped_id", """{"user_id":"1005"}""")).str("org_scoped_id"))
        val managed = body(call("get_logged_in_user_managed_info", version = 1))
        assertEquals("0", managed.str("id"))
        val info = managed["managed_info"]!!.jsonObject
        assertEquals("Engineering", info.str("department"))
        assertEquals("Alan Turing", info["manager"]!!.jsonArray[0].jsonObject.str("name"))
        // Version 0 keeps manager as a Graph edge object holding "edges"; version 1 flattens it
        // into an array of people.
        assertTrue("edges" in body(call("get_logged_in_user_managed_info"))["managed_info"]!!.jsonObject["manager"]!!.jsonObject)
        assertEquals("FACEBOOK_GAMEROOM", body(call("get_sdk_accounts"))["data"]!!.jsonArray[1].jsonObject.str("account_type"))
        val blocked = call("get_blocked_users")
        assertEquals(listOf("1006", "1007"), ids(blocked))
        assertEquals(listOf("1008"), ids(call("get_blocked_users_by_cursor", """{"cursor":"${cursor(blocked, "after")}","is_after":true}""")))
        val next = body(blocked)["paging"]!!.jsonObject.str("next")
        assertEquals(listOf("1008"), ids(call("get_blocked_user_page_by_url", """{"url":"$next"}""")))
        // Two proof requests must not reuse a nonce.
        assertNotEquals(body(call("get_user_proof")).str("nonce"), body(call("get_user_proof")).str("nonce"))
    }

    @Test
    fun testUsersAreCreatedByThePosts() {
        // The created user must then be readable through get; the user from new_test_user_friends
        // must appear on the friends page after the first.
        val created = body(call("new_test_user"))
        assertEquals(created.str("display_name"), body(call("get", """{"user_id":"${created.str("id")}"}""")).str("display_name"))
        val friend = body(call("new_test_user_friends"))["data"]!!.jsonArray.single().jsonObject.str("id")
        assertTrue(friend in ids(call("get_logged_in_user_friends_by_cursor", """{"cursor":"${cursor(call("get_logged_in_user_friends"), "after")}","is_after":true}""")))
    }

    @Test
    fun graphErrorsAreMapped() {
        // Graph failures for user 4040 and for user-token-1's managed info map to users status
        // codes.
        assertEquals(UsersStatusCode.USER_OBJECT_NOT_FOUND.code, errorCode(call("get", """{"user_id":"4040"}""", version = 1)))
        assertEquals(UsersStatusCode.USER_OBJECT_NOT_FOUND.code, errorCode(call("get_org_scoped_id", """{"user_id":"4040"}""")))
        assertEquals(UsersStatusCode.USER_NOT_MANAGED_ACCOUNT.code,
            errorCode(call("get_logged_in_user_managed_info", version = 1, user = "user-token-1")))
        // Unmapped Graph codes come back as they are.
        assertEquals(190, errorCode(call("get_sdk_accounts", user = "no-such-token")))
    }

    @Test
    fun gatedApisFollowTheirFlagOrDevelopmentMode() {
        // With the users flag off, the friends call is refused while get still answers.
        config("horizon_platform_sdk:users_api_enabled" to "false")
        val disabled = ProviderErrorCode.ProviderFeatureNotEnabled.code
        assertEquals(disabled, errorCode(call("get_logged_in_user_friends")))
        assertEquals("1005", body(call("get", """{"user_id":"1005"}""")).str("id"))
        // Turning on development mode lets the friends call through even with the users flag off.
        config("horizon_platform_sdk:users_api_enabled" to "false", "horizon_platform_sdk:psdk_evo_dev_enabled" to "true")
        assertEquals(listOf("1001", "1002"), ids(call("get_logged_in_user_friends")))
        // A flag the config does not give as true or false reads as off.
        config("horizon_platform_sdk:enable_notify_auth_url" to "")
        assertEquals(disabled, errorCode(call("send_auth_url", """{"auth_url":"https://login.example.invalid/"}""")))
    }

    @Test
    fun accessTokenOfTheTokensUser() {
        // The access token returned is the user token the request was made with; an empty token
        // yields USER_ACCESS_TOKEN_NOT_AVAILABLE.
        assertEquals("user-token-4", call("get_access_token").data)
        assertEquals(UsersStatusCode.USER_ACCESS_TOKEN_NOT_AVAILABLE.code, errorCode(call("get_access_token", user = "")))
    }

    @Test
    fun loggedInUserAndCapabilitiesFromTheContentProviders() {
        // User and capability data come from the HostApps stubs; with the profile cleared,
        // get_logged_in_user fails with CURSOR_NOT_FOUND_ERROR.
        val user = body(call("get_logged_in_user"))
        assertEquals("1004", user.str("id"))
        assertEquals("grace", user.str("oculusId"))
        val capabilities = body(call("get_user_capabilities"))["userCapabilities"]!!.jsonArray.map { it.jsonObject }
        assertEquals(listOf("voice_chat", "purchases"), capabilities.map { it.str("name") })
        assertEquals("false", capabilities[1].str("is_enabled"))
        assertEquals("3", capabilities[1].str("reason_code"))
        HostApps.profile = null
        assertEquals(UsersStatusCode.CURSOR_NOT_FOUND_ERROR.code, errorCode(call("get_logged_in_user")))
    }

    @Test
    fun linkedAccountsAreFilteredByServiceProviderAndMaxUsers() {
        // Runs get_linked_accounts with the given user_options and returns each account's
        // service_provider in order.
        fun accounts(options: String) = body(call("get_linked_accounts", """{"user_options":$options}"""))["linkedAccounts"]!!
            .jsonArray.map { it.jsonObject.str("service_provider") }
        assertEquals(listOf("FACEBOOK", "DROPBOX"), accounts("""{"service_providers":["FACEBOOK","DROPBOX"]}"""))
        // With two providers requested and max_users 1, only the first, FACEBOOK, is kept; empty
        // options return all three accounts.
        assertEquals(listOf("FACEBOOK"), accounts("""{"service_providers":["FACEBOOK","DROPBOX"],"max_users":1}"""))
        assertEquals(listOf("FACEBOOK", "GOOGLE", "DROPBOX"), accounts("{}"))
    }

    @Test
    fun blockFlowStartsTheIntegrityActivityFromOs80AndUnblockBroadcastsBefore() {
        val blocked = body(call("launch_block_flow", """{"userId":"1005"}"""))
        assertEquals("true", blocked.str("did_block"))
        // The deep link carries the game package, user id 1005, the message type and request id 1
        // from call().
        val integrity = startedActivities().single()
        assertEquals(ComponentName("com.lorletix.integrity", "com.lorletix.integrity.IntegrityActivity"), integrity.component)
        assertEquals("/system_utilities/user_block/$game/1005/sdk_deeplink?platform_message_type=${0x6FD62528}&platform_request_id=1",
            integrity.getStringExtra("uri"))
        // At 79, below 80, unblocking sends a LAUNCH broadcast to the shell receiver, and no
        // activity is started.
        Build.DalmeLioSdk.version = 79
        assertEquals("true", body(call("launch_unblock_flow", """{"userId":"1005"}""")).str("did_unblock"))
        val shell = shadowOf(app).broadcastIntents.single { it.action == "com.lorletix.vrshell.intent.action.LAUNCH" }
        assertEquals("com.lorletix.vrshell.ShellControlBroadcastReceiver", shell.component!!.className)
        assertEquals("systemux://user_unblock", shell.getStringExtra("intent_data"))
        assertEquals(app.packageName, shell.getStringExtra("intent_pkg"))
        assertTrue(startedActivities().isEmpty())
    }

    @Test
    fun friendRequestAndAvacamSettingsStartTheSocialPlatformActivities() {
        assertEquals("true", body(call("launch_friend_request_flow", """{"userId":"1003"}""")).str("did_send_request"))
        // Started activities are read through the context of the Graph client registered for the
        // flow, since the startedActivities comment notes that recording is per Application.
        val profile = startedActivities(contextOf(GraphClientConfig.USERS_LAUNCH_FRIEND_REQUEST_FLOW)).single()
        assertEquals("com.lorletix.panelapp.profile.ProfileActivity", profile.component!!.className)
        assertEquals("/vr/1003?entrypoint=sdk_deeplink", profile.getStringExtra("uri"))
        assertEquals(app.packageName, profile.getStringExtra("intent_pkg"))
        assertEquals("true", body(call("launch_avacam_settings")).str("avacam_settings_launched"))
        val avacam = startedActivities(contextOf(GraphClientConfig.USERS_LAUNCH_AVACAM_SETTINGS)).single()
        // The flags must equal exactly NEW_TASK or CLEAR_TASK, with no other bit set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, avacam.flags)
    }

    @Test
    fun sendAuthUrlTakesOnlyHttps() {
        // An https URL succeeds and reports the app id registered in setUp; an http URL gives
        // INVALID_URL.
        assertEquals("1234567890", body(call("send_auth_url", """{"auth_url":"https://login.example.invalid/"}""")).str("caller_app_id"))
        assertEquals(UsersStatusCode.INVALID_URL.code, errorCode(call("send_auth_url", """{"auth_url":"http://login.example.invalid/"}""")))
    }
}
