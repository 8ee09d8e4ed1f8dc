/*
 * Drives the leaderboards provider through a PlatformRuntime bound to a local GraphApiServer,
 * calling makeRequest directly on the test thread and parsing the JSON in each Response. The
 * stub's high_scores board starts with a single entry, user 1003 with display score 500; writeTwo
 * adds 1001 at 700 and 1002 at 600, giving the order the tests expect. The user token chosen per
 * call decides the viewer, which matters for writes, friends filtering and centered reads. Tests
 * cover version 0 and 1 shapes, Graph error mapping, filters and paging.
 */
package horizon.platform.service.leaderboards

import app.broadcast.ProviderErrorCode
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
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

@RunWith(RobolectricTestRunner::class)
class LeaderboardsProviderTest {
    private val game = "com.example.leaderboards"
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(LeaderboardsServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
    }

    /**
     * Synchronous and always request id 1; defaults to version 0 and user-token-1, which the stub
     * treats as user 1001.
     */
    private fun call(name: String, data: String, version: Int = 0, user: String = "user-token-1"): Response =
        provider.makeRequest(token(game, userAuthToken = user), request(1, name, version, data))

    private fun body(response: Response): JsonObject {
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!).jsonObject
    }

    private fun entries(response: Response) = body(response)["data"]!!.jsonArray.map { it.jsonObject }

    private fun users(response: Response) = entries(response).map { it["user"]!!.jsonObject["id"]!!.jsonPrimitive.content }

    /**
     * Reads only the error code from the status message and does not check the status code itself.
     */
    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    /**
     * extra is pasted just before the closing brace, so it must begin with a comma;
     * entriesOf(limit = 2, extra = ",\"cursor\":\"c\"") yields
     * {...,"start_at":"TOP","cursor":"c"}.
     */
    private fun entriesOf(filter: String = "NONE", startAt: String = "TOP", limit: Int = 10, extra: String = "") =
        """{"leaderboard_name":"high_scores","limit":$limit,"filter":"$filter","start_at":"$startAt"$extra}"""

    private fun writeTwo() {
        // Only the first write's did_update is asserted; the second write, from user-token-2, just
        // has to succeed.
        assertTrue(body(call("write_entry", """{"leaderboard_name":"high_scores","score":700,"extra_data":"AQI="}"""))["did_update"]!!.jsonPrimitive.boolean)
        body(call("write_entry_with_supplementary_metric",
            """{"leaderboard_name":"high_scores","score":600,"supplementary_metric":3}""", user = "user-token-2"))
    }

    @Test
    fun writesTwoUsersAndReadsThemBackRanked() {
        writeTwo()
        val ranked = entries(call("get_entries", entriesOf()))
        // Scores 700, 600 and the seeded 500 rank as 1001, 1002, 1003; ranked[1] is 1002, whose
        // metric 3 comes back as a string.
        assertEquals(listOf("1001", "1002", "1003"), ranked.map { it["user"]!!.jsonObject["id"]!!.jsonPrimitive.content })
        assertEquals(listOf(1, 2, 3), ranked.map { it["rank"]!!.jsonPrimitive.int })
        assertEquals("3", ranked[1]["supplementary_metric"]!!.jsonObject["metric"]!!.jsonPrimitive.content)
        // after_rank 1 skips the first-place entry.
        assertEquals(listOf("1002", "1003"),
            users(call("get_entries_after_rank", """{"leaderboard_name":"high_scores","limit":5,"after_rank":1}""")))
        // Entries come back in rank order, not in the order of user_ids.
        assertEquals(listOf("1001", "1003"), users(call("get_entries_by_ids",
            """{"leaderboard_name":"high_scores","limit":5,"start_at":"TOP","user_ids":["1003","1001"]}""")))
        val board = body(call("get", """{"leaderboard_name":"high_scores"}"""))["data"]!!.jsonArray.single().jsonObject
        // Reading the board by name returns its definition, with id 5001.
        assertEquals("5001", board["id"]!!.jsonPrimitive.content)
    }

    @Test
    fun betterScoreIsKeptUnlessForced() {
        writeTwo()
        // 650 does not beat 1001's stored 700, so nothing changes and the top two stay 1001, 1002.
        assertFalse(body(call("write_entry", """{"leaderboard_name":"high_scores","score":650}"""))["did_update"]!!.jsonPrimitive.boolean)
        assertEquals(listOf("1001", "1002"), users(call("get_entries", entriesOf(limit = 2))))
        // force_update replaces 700 with 550 even though it is lower, which drops 1001 below
        // 1002's 600.
        assertTrue(body(call("write_entry", """{"leaderboard_name":"high_scores","score":550,"force_update":true}"""))["did_update"]!!.jsonPrimitive.boolean)
        assertEquals(listOf("1002", "1001"), users(call("get_entries", entriesOf(limit = 2))))
    }

    @Test
    fun versionOneMapsRankDisplayScoreAndExtraDataBytes() {
        // With no writes, the seeded entry's extra data comes back as a base64 string under
        // version 0.
        val raw = entries(call("get_entries", entriesOf()))
        assertEquals("AP8=", raw.single()["extra_data_base64"]!!.jsonPrimitive.content)
        // Each of the three read operations, called with version 1 and data that satisfies all of
        // them, returns the seeded entry with an integer rank, its display score, and
        // extra_data_base64 as a signed byte array.
        for (name in listOf("get_entries", "get_entries_by_ids", "get_entries_after_rank")) {
            val data = """{"leaderboard_name":"high_scores","limit":5,"filter":"NONE","start_at":"TOP","after_rank":0,"user_ids":["1003"]}"""
            val mapped = entries(call(name, data, version = 1)).single()
            assertEquals(1, mapped["rank"]!!.jsonPrimitive.int)
            assertEquals("500", mapped["display_score"]!!.jsonPrimitive.content)
            assertEquals(listOf(0, -1), mapped["extra_data_base64"]!!.jsonArray.map { it.jsonPrimitive.int })
        }
        // Version 2 of a known read and reset_entries in version 0 are both answered with code
        // 1002.
        assertEquals(1002, errorCode(call("get_entries", entriesOf(), version = 2)))
        assertEquals(1002, errorCode(call("reset_entries", "{}")))
    }

    @Test
    fun graphErrorsMapToLeaderboardCodes() {
        val unknownBoard = """{"leaderboard_name":"no_such_board","limit":5,"filter":"NONE","start_at":"TOP"}"""
        assertEquals(LeaderboardsStatusCode.LEADERBOARD_NOT_CONFIGURED.code, errorCode(call("get_entries", unknownBoard)))
        assertEquals(LeaderboardsStatusCode.LEADERBOARD_NOT_CONFIGURED.code,
            errorCode(call("write_entry", """{"leaderboard_name":"no_such_board","score":1}""")))
        // With no writes, user-token-1 has no entry, so centering on the viewer fails as not
        // ranked.
        assertEquals(LeaderboardsStatusCode.USER_NOT_RANKED.code,
            errorCode(call("get_entries", entriesOf(startAt = "CENTERED_ON_VIEWER"))))
        val unknownUser = """{"leaderboard_name":"high_scores","limit":5,"start_at":"TOP","user_ids":["999"]}"""
        assertEquals(LeaderboardsStatusCode.INVALID_USER_ID.code, errorCode(call("get_entries_by_ids", unknownUser)))
        // Only the operations the mapping names get a leaderboard code; the others keep the Graph code.
        assertEquals(12075, errorCode(call("get_entries_after_rank", """{"leaderboard_name":"no_such_board","limit":5,"after_rank":0}""")))
    }

    @Test
    fun filterAndStartAtNarrowTheEntries() {
        writeTwo()
        // For viewer 1001 the friends filter keeps 1001 and 1002 and drops 1003.
        assertEquals(listOf("1001", "1002"), users(call("get_entries", entriesOf(filter = "FRIENDS"))))
        // Viewer 1003 is last, so with a limit of 3 centered on it the result holds only the entry
        // above it and its own.
        assertEquals(listOf("1002", "1003"),
            users(call("get_entries", entriesOf(startAt = "CENTERED_ON_VIEWER", limit = 3), user = "user-token-3")))
        // With no entry of its own the viewer starts at the top.
        body(call("write_entry", """{"leaderboard_name":"weekly_race","score":1}"""))
        assertEquals(listOf("1001"), users(call("get_entries",
            """{"leaderboard_name":"weekly_race","limit":5,"filter":"NONE","start_at":"CENTERED_ON_VIEWER_OR_TOP"}""", user = "user-token-2")))
    }

    @Test
    fun cursorsAndPageUrlsWalkBothWays() {
        writeTwo()
        // A limit of 2 splits the three entries into 1001, 1002 and then 1003; the first page's
        // paging gives the after cursor and next URL used below.
        val first = body(call("get_entries", entriesOf(limit = 2)))
        val paging = first["paging"]!!.jsonObject
        val after = paging["cursors"]!!.jsonObject["after"]!!.jsonPrimitive.content
        val second = call("get_entries_by_cursor", entriesOf(limit = 2, extra = ""","cursor":"$after","isAfter":true"""))
        assertEquals(listOf("1003"), users(second))
        // The second page's before cursor with isAfter false, under version 1, walks back to the
        // first page.
        val before = body(second)["paging"]!!.jsonObject["cursors"]!!.jsonObject["before"]!!.jsonPrimitive.content
        assertEquals(listOf("1001", "1002"),
            users(call("get_entries_by_cursor", entriesOf(limit = 2, extra = ""","cursor":"$before","isAfter":false"""), version = 1)))
        val next = paging["next"]!!.jsonPrimitive.content
        // The next URL from the first page reaches the same second page the cursor did.
        assertEquals(listOf("1003"), users(call("get_leaderboard_entry_page_by_url", """{"url":"$next"}""")))
        // A page request with no url fails with the generic provider error.
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(call("get_leaderboard_page_by_url", "{}")))
    }
}
