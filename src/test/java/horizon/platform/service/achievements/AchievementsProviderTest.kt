/*
 * Exercises the achievements service provider end to end under Robolectric by sending it named
 * requests with JSON payloads. Each test registers the game's package with an app manager, starts
 * a local graph server and binds the provider through a platform runtime. Helpers wrap every
 * request in a token for the game and an app id. They check for a zero status before parsing the
 * data and read error codes out of the JSON carried in the status message. Setup order matters:
 * the app manager is installed and the graph attached before the provider is bound. Teardown
 * destroys the runtime, pushes an empty config and then stops the server.
 */
package horizon.platform.service.achievements

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import java.time.Duration
import app.broadcast.ProviderErrorCode
import com.lorletix.os.statsdstructuredlogger.events.horizonplatformevent.HorizonPlatformEventLogger
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.AppManagerService
import horizon.platform.stubs.GraphApiServer
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AchievementsProviderTest {
    /**
     * Package name sent in every token; setUp maps it to app id 1234567890, which call also uses
     * by default.
     */
    private val game = "com.example.game"
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    private val appManager = AppManagerService()

    @Before
    fun setUp() {
        appManager.putPackage(game, "1234567890")
        appManager.install(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port, so repeated runs do not fight over a fixed one.
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.useGraph(graph)
        runtime.callAs()
        // Binding comes after useGraph and callAs so the provider is created against that runtime
        // state.
        provider = runtime.bind(AchievementsServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        // The server is stopped last, after the runtime that talked to it has been destroyed.
        graph.stop()
    }

    /**
     * Every request uses request id 1; version picks the response shape (0 raw, 1 mapped, 2
     * refused, as the progress test shows) and appId lets a test act as a different app.
     */
    private fun call(name: String, data: String = "{}", version: Int = 0, appId: String = "1234567890"): Response =
        provider.makeRequest(token(game, appId = appId), request(1, name, version, data))

    private fun body(response: Response): JsonObject {
        // A non-zero status fails the test here, with the status message as the failure text,
        // before the possibly null data is parsed.
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!).jsonObject
    }

    /**
     * Reads key from each data item, falling back to its nested definition object, so both flat
     * items and version 0 progress items, which keep the name inside definition, work.
     */
    private fun names(response: Response, key: String = "api_name") =
        body(response)["data"]!!.jsonArray.map {
            val item = it.jsonObject
            (item[key] ?: item["definition"]!!.jsonObject[key])!!.jsonPrimitive.content
        }

    /**
     * On error the status message is itself JSON shaped like {"error":{"code":N}}, and this
     * returns N.
     */
    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    /**
     * Asks version 1 of get_progress_by_name for one name and returns the single entry; single
     * fails the test if zero or several come back.
     */
    private fun progress(name: String) =
        body(call("get_progress_by_name", """{"names":["$name"]}""", version = 1))["data"]!!.jsonArray.single().jsonObject

    @Test
    fun definitionsArePagedFromTheServer() {
        // Pages hold two definitions: the first page is first_steps and secret_room, and both the
        // next URL and the after cursor lead to the same second page.
        val first = call("get_all_definitions")
        assertEquals(listOf("first_steps", "secret_room"), names(first))
        val next = body(first)["paging"]!!.jsonObject["next"]!!.jsonPrimitive.content
        assertEquals(listOf("collect_10_coins", "win_3_matches"),
            names(call("get_achievement_definition_page_by_url", """{"url":"$next"}""")))
        val after = body(first)["paging"]!!.jsonObject["cursors"]!!.jsonObject["after"]!!.jsonPrimitive.content
        assertEquals(listOf("collect_10_coins", "win_3_matches"),
            names(call("get_all_definitions_by_cursor", """{"cursor":"$after","is_after":true}""")))
        // Here the results come back in the order the names were asked for.
        assertEquals(listOf("win_3_matches", "light_4_beacons"),
            names(call("get_definitions_by_name", """{"names":["win_3_matches","light_4_beacons"]}""")))
    }

    @Test
    fun cursorDirectionPicksAfterOrBefore() {
        val after = body(call("get_all_definitions"))["paging"]!!.jsonObject["cursors"]!!.jsonObject["after"]!!.jsonPrimitive.content
        // An empty names list pages through all definitions; this request spells its flag isAfter,
        // unlike the is_after used by get_all_definitions_by_cursor.
        val second = call("get_definitions_by_name_by_cursor", """{"names":[],"cursor":"$after","isAfter":true}""")
        assertEquals(listOf("collect_10_coins", "win_3_matches"), names(second))
        // The before cursor of page two, sent with isAfter false, leads back to page one.
        val before = body(second)["paging"]!!.jsonObject["cursors"]!!.jsonObject["before"]!!.jsonPrimitive.content
        assertEquals(listOf("first_steps", "secret_room"),
            names(call("get_definitions_by_name_by_cursor", """{"names":[],"cursor":"$before","isAfter":false}""")))
    }

    @Test
    fun progressVersionsZeroAndOne() {
        // Version 0 gives progress with the name nested under definition, version 1 flattens it to
        // api_name plus is_unlocked, and version 2 is refused with error code 1002.
        val raw = body(call("get_all_progress"))["data"]!!.jsonArray
        assertEquals("first_steps", raw[0].jsonObject["definition"]!!.jsonObject["api_name"]!!.jsonPrimitive.content)
        val mapped = body(call("get_all_progress", version = 1))["data"]!!.jsonArray
        assertEquals("first_steps", mapped[0].jsonObject["api_name"]!!.jsonPrimitive.content)
        assertTrue(mapped[0].jsonObject["is_unlocked"]!!.jsonPrimitive.boolean)
        assertEquals(1002, errorCode(call("get_all_progress", version = 2)))
    }

    @Test
    fun addCountThenProgressShowsTheNewCount() {
        // The count goes from 7 to 9, the starting value plus the 2 added.
        assertEquals("7", progress("collect_10_coins")["count_progress"]!!.jsonPrimitive.content)
        body(call("add_count", """{"name":"collect_10_coins","count":2}"""))
        assertEquals("9", progress("collect_10_coins")["count_progress"]!!.jsonPrimitive.content)
    }

    @Test
    fun addFieldsSetsBitsAndMapsALengthMismatch() {
        // The seven-character mask has only its second position set, and the bitfield read back
        // afterwards has that position set too.
        body(call("add_fields", """{"name":"visit_5_of_7_worlds","fields":"0100000"}"""))
        assertEquals("1110100", progress("visit_5_of_7_worlds")["bitfield_progress"]!!.jsonPrimitive.content)
        // A two-character mask against this seven-position achievement fails with
        // BITFIELD_LENGTH_MISMATCH's code.
        val mismatch = call("add_fields", """{"name":"visit_5_of_7_worlds","fields":"01"}""")
        assertEquals(AchievementsStatusCode.BITFIELD_LENGTH_MISMATCH.code, errorCode(mismatch))
    }

    @Test
    fun unlockThenProgressShowsItUnlocked() {
        // Advances the main looper clock past the 2 s uptime limit described in the trial test, so
        // the empty trial check below is not just the rate limit holding a start back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(body(call("unlock", """{"name":"secret_room"}"""))["just_unlocked"]!!.jsonPrimitive.boolean)
        val secret = body(call("get_all_progress", version = 1))["data"]!!.jsonArray
            .map { it.jsonObject }.single { it["api_name"]!!.jsonPrimitive.content == "secret_room" }
        assertTrue(secret["is_unlocked"]!!.jsonPrimitive.boolean)
        assertTrue(trialServiceStarts().isEmpty())
    }

    /**
     * nextStartedService hands back and removes one recorded start per call until null, so this
     * drains every start so far and keeps those aimed at the trial achievement service.
     */
    private fun trialServiceStarts(): List<Intent> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .filter { it.component?.className == "com.lorletix.horizon.platform.TryBeforeYouBuyAchievementService" }
            .toList()

    @Test
    fun unlockingTheTrialEndingAchievementOfATrialStartsTheTrialService() {
        // The unlocker caches trial info per app id for the process, so this test has its own app.
        appManager.putPackage("com.example.trial", "5550001")
        appManager.setTrial("5550001", "secret_room")
        // Trial starts are rate limited to one per 2 s of uptime, counted from boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // first_steps is not the trial's ending achievement, so nothing starts; the drain here
        // also leaves only starts caused by secret_room for the next check.
        body(call("unlock", """{"name":"first_steps"}""", appId = "5550001"))
        assertTrue(trialServiceStarts().isEmpty())
        body(call("unlock", """{"name":"secret_room"}""", appId = "5550001"))
        val started = trialServiceStarts().single()
        assertEquals("secret_room", started.getStringExtra("achievement_api_name"))
        assertEquals("5550001", started.getStringExtra("app_id"))
    }

    @Test
    fun graphErrorsComeBackWithTheirCode() {
        // An unknown name makes the server answer with its own error; the provider sets status
        // code 1 and passes graph code 12076 through unchanged.
        val unknown = call("unlock", """{"name":"no_such_achievement"}""")
        assertEquals(1, unknown.status.code)
        assertEquals(12076, errorCode(unknown))
        // add_count without a count and a page URL request whose data is not JSON both end in the
        // generic ProviderUnknownError code rather than a graph code.
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(call("add_count", """{"name":"collect_10_coins"}""")))
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(call("get_achievement_progress_page_by_url", "not json")))
    }

    @Test
    fun shareTargetSelectionIsLogged() {
        // Aimed at this Application's own package, with the picked component in
        // EXTRA_CHOSEN_COMPONENT as the system share chooser attaches it.
        val intent = Intent(ShareTargetSelectedReceiver.ACTION).setPackage(RuntimeEnvironment.getApplication().packageName)
            .putExtra("psdk_achievement_name", "secret_room").putExtra("psdk_package_name", game)
            .putExtra("psdk_app_id", "1234567890")
            .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.chat.app", "com.chat.app.Share"))
        RuntimeEnvironment.getApplication().sendBroadcast(intent)
        // Runs the main looper so the receiver handles the broadcast before the logger is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the last logged entry is checked, as the one this broadcast produced.
        val event = HorizonPlatformEventLogger.LOGGED.last().fields
        assertEquals("SHARE_CHANNEL_SELECTED", event["event_type"])
        assertTrue(event["response_data"].toString().contains("com.chat.app"))
        assertFalse(HorizonPlatformEventLogger.LOGGED.isEmpty())
    }
}
