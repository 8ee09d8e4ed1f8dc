/*
 * Tests the group presence service provider with a graph server and with presence, OVR and social
 * platform services installed into the Application. Requests run on a single worker thread while
 * the test thread keeps pumping the main looper, because bindings and result receivers are handled
 * there. A between callback lets a test send a panel result broadcast while a request is still
 * waiting. Tests run in name order so that the presence checks come first.
 */
package horizon.platform.service.grouppresence

import android.os.Looper
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.GraphApiServer
import horizon.platform.stubs.OvrServiceStandIn
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import horizon.platform.stubs.PresenceServiceStandIn
import horizon.platform.stubs.SocialPlatformStandIn
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The presence handlers and the panel receiver are process-wide and keep the Application they
 * were first made with, so the presence checks run in the first test of this class.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class GroupPresenceProviderTest {
    /**
     * A getter, so each use reads the current Application rather than one captured at
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider
    private val presence = PresenceServiceStandIn()
    private val ovr = OvrServiceStandIn()
    /**
     * One worker thread per test instance; tearDown shuts it down.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        presence.install(app)
        ovr.install(app)
        SocialPlatformStandIn.install(app)
        // Clears GroupPresenceUtils' private isReceiverRegistered flag so the receiver is
        // registered again against this test's Application.
        GroupPresenceUtils::class.java.getDeclaredField("isReceiverRegistered").apply { isAccessible = true }.setBoolean(GroupPresenceUtils, false)
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(app)
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(GroupPresenceServiceProvider::class.java.name)
        // Gives the main looper half a second to finish binding before the first request.
        idle(500)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
        worker.shutdownNow()
    }

    /** Lets the main looper run (bindings, result receivers) for about [ms]. */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // Wall-clock loop with 20 ms sleeps, so this takes about ms of real time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs a request on a worker thread while the main looper keeps running. */
    private fun call(name: String, data: String = "{}", version: Int = 0, appId: String = "111", between: (() -> Unit)? = null): Response {
        val future: Future<Response> = worker.submit(Callable {
            provider.makeRequest(token("com.example.game", appId = appId), request(7, name, version, data))
        })
        // Lets the request reach its wait before between runs, for example so a panel request id
        // exists to answer.
        idle(300)
        between?.invoke()
        while (!future.isDone) idle(50)
        return future.get()
    }

    /**
     * Status is asserted non-null; message falls back to an empty string so the contains checks
     * still work.
     */
    private fun code(r: Response) = r.status!!.code
    private fun message(r: Response) = r.status!!.message ?: ""

    @Test
    fun a_richPresenceRoutedByFlagsKeepsCachedFieldsAndMapsErrors() {
        // set keeps lobby session L1 and the joinable flag, and the later set_destination to arena
        // is merged with them in the JSON stored for app 111.
        val set = call("set", """{"group_presence_options":{"destination_api_name":"lobby","is_joinable":true,"lobby_session_id":"L1"}}""")
        assertEquals(message(set) + " " + set.data, 0, code(set))
        assertEquals(0, code(call("set_destination", """{"api_name":"arena"}""")))
        val json = presence.presenceByApp[111L]!!
        assertTrue(json, json.contains("\"api_name\":\"arena\"") && json.contains("\"lobbySessionId\":\"L1\"") && json.contains("\"is_joinable\":true"))
        // clear drops the destination from the stored JSON.
        assertEquals(0, code(call("clear")))
        assertTrue(!presence.presenceByApp[111L]!!.contains("arena"))

        // A result code of 2 from the presence service surfaces as 2110 in the message.
        presence.resultCode = 2
        assertTrue(message(call("set_match_session", """{"id":"M1"}""")).contains("2110"))

        // With the onboard presence flag false, presence goes to the OVR service, and the JSON
        // stored there still carries M1 from the earlier set_match_session.
        runtime.pushConfig("horizon_platform_sdk:presence_service_onboard_enabled" to "false")
        val viaOvr = call("set_lobby_session", """{"id":"L2"}""")
        assertEquals(message(viaOvr), 0, code(viaOvr))
        val ovrJson = ovr.presenceByApp["111"]!!
        assertTrue(ovrJson, ovrJson.contains("\"lobbySessionId\":\"L2\"") && ovrJson.contains("\"matchSessionId\":\"M1\""))
        // An OVR error code of 8 surfaces as 2004.
        ovr.errorCode = 8
        assertTrue(message(call("set_is_joinable", """{"is_joinable":false}""")).contains("2004"))
    }

    @Test
    fun destinationsInvitableUsersAndInvitesFromGraph() {
        val destinations = call("get_destinations")
        assertTrue(destinations.data!!, destinations.data!!.contains("\"api_name\":\"lobby\""))
        val users = call("get_invitable_users", """{"options":{"suggested_users":["1002"]}}""", version = 1)
        // Suggested user 1002 appears before 1001 in the returned text.
        assertTrue(users.data!!, users.data!!.indexOf("1002") in 0 until users.data!!.indexOf("1001"))
        val sent = call("send_invites", """{"user_ids":["1001"]}""", version = 1)
        assertTrue(sent.data!!, sent.data!!.contains("\"invites\":["))
        val listed = call("get_sent_invites", version = 1)
        assertTrue(listed.data!!, listed.data!!.contains("\"id\":\"1001\""))
        // An unknown user id gives a message containing 100, and a page URL request without a url
        // starts with error code 1001.
        assertTrue(message(call("send_invites", """{"user_ids":["nobody"]}""")).contains("100"))
        assertTrue(message(call("get_destination_page_by_url")).startsWith("{\"error\":{\"code\":1001"))
    }

    @Test
    fun invitePanelNeedsJoinablePresenceAndAnswersFromItsResultBroadcast() {
        // App 222 has set no joinable presence, so its invite panel is refused with 2094; app 333
        // sets one first.
        assertTrue(message(call("launch_invite_panel", """{"options":{}}""", appId = "222")).contains("2094"))
        call("set", """{"group_presence_options":{"is_joinable":true,"match_session_id":"M9"}}""", appId = "333")
        // between answers the panel using the request id the social platform recorded, and the
        // reply becomes invites_sent true.
        val answered = call("launch_invite_panel", """{"options":{}}""", appId = "333") {
            val id = SocialPlatformStandIn.lastPanelRequestId(app)!!
            SocialPlatformStandIn.sendResult(app, SocialPlatformStandIn.INVITATIONS_RESULT, id, mapOf("send_invite_successful" to "true"))
        }
        assertEquals("{\"invites_sent\":true}", answered.data)
    }

    @Test
    fun rejoinDialogNeedsASessionId() {
        // With both session ids empty the dialog is refused with 2101.
        val r = call("launch_rejoin_dialog", """{"lobby_session_id":"","match_session_id":"","destination_api_name":"lobby"}""")
        assertTrue(message(r), message(r).contains("2101"))
    }

    @Test
    fun joinIntentQueuedBeforeItsSessionOpens() {
        // The launch intent arrives before any join_intent_received session exists, and the
        // session opened afterwards still gets lobby session L7.
        runtime.sendLaunch("com.example.queued", intentCmd = """{"ovr_social_launch":{"destination_api_name":"arena","lobby_session_id":"L7"}}""")
        idle(300)
        val client = PlatformRuntime.SessionClient()
        provider.makeSession(token("com.example.queued"), request(9, "join_intent_received"), client)
        val message = client.next()!!
        assertTrue(message.data!!, message.data!!.contains("\"lobbySessionId\":\"L7\""))
    }

    @Test
    fun rosterPanelErrorDialogAndRejoinAnswer() {
        // App 444 gets a lobby session so the roster panel uri carries state=lobby.
        call("set_lobby_session", """{"id":"L4"}""", appId = "444")
        assertEquals(0, code(call("launch_roster_panel", """{"options":{"suggested_users":["1001"]}}""", appId = "444")))
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra("uri")!!.contains("state=lobby"))
        // Dismissing the error dialog with is_successful false gives 2080; declining the rejoin
        // below gives rejoin_selected false.
        val dismissed = call("launch_multiplayer_error_dialog", """{"options":{"error_key":"GROUP_FULL"}}""") {
            SocialPlatformStandIn.sendResult(app, SocialPlatformStandIn.ERROR_DIALOG_DISMISS, SocialPlatformStandIn.lastPanelRequestId(app)!!, mapOf("is_successful" to "false"))
        }
        assertTrue(message(dismissed), message(dismissed).contains("2080"))
        val rejoin = call("launch_rejoin_dialog", """{"lobby_session_id":"L4","match_session_id":"","destination_api_name":"lobby"}""") {
            SocialPlatformStandIn.sendResult(app, SocialPlatformStandIn.REJOIN_RESULT, SocialPlatformStandIn.lastPanelRequestId(app)!!, mapOf("accepted_rejoin" to "false"))
        }
        assertEquals("{\"rejoin_selected\":false}", rejoin.data)
    }

    @Test
    fun invitationsSentSessionGetsTheInviteResult() {
        val client = PlatformRuntime.SessionClient()
        provider.makeSession(token("com.example.inviter"), request(11, "invitations_sent"), client)
        // A result with id 0, addressed by client_package to the inviter, whose result JSON is
        // passed through to the session as data.
        SocialPlatformStandIn.sendResult(app, SocialPlatformStandIn.INVITATIONS_RESULT, 0,
            mapOf("send_invite_successful" to "true", "client_package" to "com.example.inviter", "send_invite_result_json" to "{\"n\":1}"))
        assertEquals("{\"n\":1}", client.next()!!.data)
        // leave_intent_received is refused with a message containing 1001.
        val leave = provider.makeSession(token("com.example.inviter"), request(12, "leave_intent_received"), PlatformRuntime.SessionClient())
        assertTrue(message(leave), message(leave).contains("1001"))
    }
}
