/*
 * Tests the application lifecycle provider, which records launch broadcasts for each package and
 * answers them through plain requests and through launch_intent_changed sessions. Each test binds
 * a fresh provider in a runtime that calls as the test's own package, sends launches with
 * sendLaunch, and reads back either JSON launch details or the error code parsed from the status
 * message. Sessions are opened with a SessionClient whose next waits for a delivered message and
 * returns null when none arrives in time, which is how the tests show that nothing was sent.
 */
package horizon.platform.service.applicationlifecycle

import horizon.platform.service.aidl.IHzPlatformRemoteSession
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApplicationLifecycleProviderTest {
    private val game = "com.example.game"
    /**
     * The fields of this social launch reappear in the launch details, some renamed:
     * lobby_session_id becomes lobbySessionId and launch_source becomes type.
     */
    private val socialLaunch =
        """{"ovr_social_launch":{"destination_api_name":"arena","lobby_session_id":"lobby-7","launch_source":"DEEPLINK","deeplink_message":"hello"}}"""
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.callAs()
        provider = runtime.bind(ApplicationLifecycleServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
    }

    /**
     * The data is read without checking the status, so a refused call fails here with a
     * null-pointer error.
     */
    private fun details(packageName: String = game) =
        Json.parseToJsonElement(provider.makeRequest(token(packageName), request(1, "get_launch_details")).data!!).jsonObject

    private fun errorCode(message: String?) =
        Json.parseToJsonElement(message!!).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    @Test
    fun getLaunchDetailsReturnsTheLastBroadcastLaunchOfTheCaller() {
        // A package with no recorded launch answers NORMAL.
        assertEquals("NORMAL", details("com.never.launched")["launch_source"]!!.jsonPrimitive.content)
        runtime.sendLaunch(game, intentCmd = socialLaunch)
        // A room id alone makes the launch an INVITE, and a launch of another package does not
        // replace the caller's own launch.
        runtime.sendLaunch("com.other.app", roomId = "room-1")
        val launch = details()
        assertEquals("arena", launch["destination_api_name"]!!.jsonPrimitive.content)
        assertEquals("lobby-7", launch["lobbySessionId"]!!.jsonPrimitive.content)
        assertEquals("DEEPLINK", launch["type"]!!.jsonPrimitive.content)
        assertEquals("INVITE", details("com.other.app")["type"]!!.jsonPrimitive.content)
    }

    @Test
    fun logDeeplinkResultAnswersWithTheLaunchDetails() {
        runtime.sendLaunch(game, intentCmd = socialLaunch)
        val response = provider.makeRequest(token(game),
            request(2, "log_deeplink_result", data = """{"tracking_id":"t1","result":"SUCCESS"}"""))
        assertEquals(0, response.status.code)
        // The reply to the log call carries the deeplink message from the game's last launch.
        assertEquals("hello", Json.parseToJsonElement(response.data!!).jsonObject["deeplink_message"]!!.jsonPrimitive.content)
    }

    @Test
    fun launchIntentChangedSessionReceivesLaunchesOfItsPackageUntilStopped() {
        val client = PlatformRuntime.SessionClient()
        // The session id is the request id, 7, and every message the session delivers carries it.
        val opened = provider.makeSession(token(game), request(7, "launch_intent_changed"), client)
        assertEquals(0, opened.status.code)
        assertNotNull(client.session)
        runtime.sendLaunch("com.other.app", roomId = "room-1")
        // The provider's launch loop subscribes on an IO thread, so the launch is sent until it arrives.
        val message = (1..10).firstNotNullOf {
            runtime.sendLaunch(game, intentCmd = socialLaunch)
            client.next(1)
        }
        assertEquals(7L, message.id)
        assertEquals("arena", Json.parseToJsonElement(message.data!!).jsonObject["destination_api_name"]!!.jsonPrimitive.content)
        // No second message follows, so neither the other package's launch nor an earlier retry
        // was delivered.
        assertNull(client.next(1))

        // Stopping through the session binder ends delivery, so a later launch of the game
        // produces nothing.
        assertEquals(0, IHzPlatformRemoteSession.Stub.asInterface(client.session).stop().code)
        runtime.sendLaunch(game, roomId = "room-2")
        assertNull(client.next(1))
    }

    @Test
    fun teardownEndsTheSessionsOfTheApp() {
        val client = PlatformRuntime.SessionClient()
        provider.makeSession(token(game), request(8, "launch_intent_changed"), client)
        assertEquals(0, provider.tearDownAppSession(token(game)).code)
        // The sleep gives the teardown time to take effect before the launch is sent.
        Thread.sleep(300)
        runtime.sendLaunch(game, roomId = "room-3")
        assertNull(client.next(1))
        // The same session id may be opened again once the first one is gone.
        assertEquals(0, provider.makeSession(token(game), request(8, "launch_intent_changed"), client).status.code)
    }

    @Test
    fun aRepeatedSessionIdIsRefused() {
        val client = PlatformRuntime.SessionClient()
        provider.makeSession(token(game), request(9, "launch_intent_changed"), client)
        val again = provider.makeSession(token(game), request(9, "launch_intent_changed"), client)
        // A second open with id 9 answers status 1 and a message naming the existing session.
        assertEquals(1, again.status.code)
        assertTrue(again.status.message.contains("Session already exists"))
    }

    @Test
    fun unknownNamesGetTheNotSupportedError() {
        val response = provider.makeRequest(token(game), request(3, "no_such_request"))
        assertEquals(1, response.status.code)
        // Unknown names give 1002 for requests and for sessions alike.
        assertEquals(1002, errorCode(response.status.message))
        val session = provider.makeSession(token(game), request(4, "no_such_session"), PlatformRuntime.SessionClient())
        assertEquals(1002, errorCode(session.status.message))
    }

    @Test
    fun aDisabledProviderAnswersFeatureNotEnabled() {
        // With the provider flag off, a request that otherwise succeeds gives 1004.
        runtime.pushConfig("horizon_platform_sdk:application_lifecycle_provider_enabled" to "false")
        val response = provider.makeRequest(token(game), request(5, "get_launch_details"))
        assertEquals(1004, errorCode(response.status.message))
    }

    @Test(expected = SecurityException::class)
    fun aForeignCallerIsRefused() {
        // Uid 10999 maps only to another package, so a call made for the game from that uid throws
        // SecurityException instead of answering with an error.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setPackagesForUid(10999, "com.evil.app")
        runtime.callAs(uid = 10999)
        provider.makeRequest(token(game), request(6, "get_launch_details"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aMalformedTokenIsRejected() {
        // A token holding only a uid is rejected by throwing IllegalArgumentException, not by an
        // error response.
        provider.makeRequest("{\"uid\":1}", request(6, "get_launch_details"))
    }
}
