/*
 * Tests the challenges service provider against a local graph server, sending requests as one of
 * two user tokens so the server can tell the users apart. Helpers build the list, create and
 * leaderboard-entry payloads. The tests cover the full challenge lifecycle, version 1 mapping,
 * invitations and visibility changes, and paging by cursor and by URL. Challenges 7001 and 7002
 * are read without being created, so they come from the graph server's own data. Answers are read
 * through a zero-status check or through the error code in the status message.
 */
package horizon.platform.service.challenges

import app.broadcast.ProviderErrorCode
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.service.leaderboards.LeaderboardsServiceProvider
import horizon.platform.stubs.GraphApiServer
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChallengesProviderTest {
    private val game = "com.example.challenges"
    /**
     * Unix time in seconds, taken once per test instance and used for the created challenge's
     * start and end dates.
     */
    private val now = System.currentTimeMillis() / 1000
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(ChallengesServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
    }

    /**
     * Request id is always 1; user picks the auth token, and the tests treat user-token-1 as user
     * 1001 and user-token-2 as user 1002.
     */
    private fun call(name: String, data: String, version: Int = 0, user: String = "user-token-1"): Response =
        provider.makeRequest(token(game, userAuthToken = user), request(1, name, version, data))

    private fun body(response: Response): JsonObject {
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!).jsonObject
    }

    /**
     * For key user the id comes from each entry's nested user object, as leaderboard entries carry
     * it; otherwise it comes from the item's own key.
     */
    private fun ids(response: Response, key: String = "id") = body(response)["data"]!!.jsonArray.map {
        (if (key == "user") it.jsonObject["user"]!!.jsonObject["id"] else it.jsonObject[key])!!.jsonPrimitive.content
    }

    private fun users(challenge: JsonObject, key: String) = challenge[key]!!.jsonArray.map { it.jsonObject["id"]!!.jsonPrimitive.content }

    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    /**
     * An empty extra sends get_list; any extra text is spliced in after limit 5 and switches to
     * get_list_by_cursor, so callers start it with a comma.
     */
    private fun list(filter: String, past: Boolean = false, user: String = "user-token-1", extra: String = "") = call(if (extra.isEmpty()) "get_list" else "get_list_by_cursor",
        """{"challenge_options":{"include_active_challenges":true,"include_past_challenges":$past,"viewer_filter":"$filter"},"limit":5$extra}""", user = user)

    /**
     * A start one minute back and an end one day ahead keep the new challenge active, so it shows
     * up when only active challenges are listed.
     */
    private fun create(): String = body(call("create", """{"leaderboard_name":"high_scores","challenge_options":
        {"title":"Duel","description":"Best of the week","visibility":"PUBLIC","start_date":${now - 60},"end_date":${now + 86400}}}"""))["id"]!!.jsonPrimitive.content

    /**
     * The same payload goes to all three entry requests, carrying after_rank 1 and user_ids with
     * 1002.
     */
    private fun entries(id: String) =
        """{"challenge_id":"$id","limit":5,"filter":"NONE","start_at":"TOP","after_rank":1,"user_ids":["1002"]}"""

    @Test
    fun createListJoinReadEntriesAndDelete() {
        // Scores 300 for user 1001 and 400 for user 1002 are written first, so 1002 ranks above
        // 1001, only 1001 comes after rank 1, and filtering by id leaves 1002.
        val leaderboards = runtime.bind(LeaderboardsServiceProvider::class.java.name)
        for ((user, score) in listOf("user-token-1" to 300, "user-token-2" to 400)) {
            leaderboards.makeRequest(token(game, userAuthToken = user),
                request(2, "write_entry", 0, """{"leaderboard_name":"high_scores","score":$score}"""))
        }
        val id = create()
        assertTrue(id in ids(list("PARTICIPATING")))
        assertEquals(listOf("1001", "1002"), users(body(call("join", """{"challenge_id":"$id"}""", user = "user-token-2")), "participants"))
        assertEquals(listOf("1002", "1001"), ids(call("get_entries", entries(id)), "user"))
        assertEquals(listOf("1001"), ids(call("get_entries_after_rank", entries(id)), "user"))
        assertEquals(listOf("1002"), ids(call("get_entries_by_ids", entries(id)), "user"))
        body(call("delete", """{"challenge_id":"$id"}"""))
        // Once deleted, a get on the id is refused with error code 100.
        assertEquals(100, errorCode(call("get", """{"challengeId":"$id"}""")))
    }

    @Test
    fun versionOneMapsChallengesAndEntries() {
        // Version 1 reorders the challenge so creation_type is the first key and nests the
        // leaderboard with its api_name.
        val challenge = body(call("get", """{"challengeId":"7001"}""", version = 1))
        assertEquals("creation_type", challenge.keys.first())
        assertEquals("high_scores", challenge["leaderboard"]!!.jsonObject["api_name"]!!.jsonPrimitive.content)
        assertEquals(listOf("1003"), users(challenge, "participants"))
        assertEquals(listOf("7001"), ids(call("get_list", """{"challenge_options":{"include_active_challenges":true},"limit":5}""", version = 1)))
        for (name in listOf("get_entries", "get_entries_after_rank", "get_entries_by_ids")) {
            val data = """{"challenge_id":"7001","limit":5,"filter":"NONE","start_at":"TOP","after_rank":0,"user_ids":["1003"]}"""
            val entry = body(call(name, data, version = 1))["data"]!!.jsonArray.single().jsonObject
            assertEquals(1, entry["rank"]!!.jsonPrimitive.int)
            assertEquals("500", entry["display_score"]!!.jsonPrimitive.content)
            // Extra data comes back as signed byte values, here 0 and -1.
            assertEquals(listOf(0, -1), entry["extra_data_base64"]!!.jsonArray.map { it.jsonPrimitive.int })
        }
        // Both version 3 and an unknown request name get code 1002.
        assertEquals(1002, errorCode(call("get", """{"challengeId":"7001"}""", version = 3)))
        assertEquals(1002, errorCode(call("no_such_request", "{}")))
    }

    @Test
    fun invitationsAndUpdatesChangeWhoSeesTheChallenge() {
        val id = create()
        assertEquals(listOf("1002"), users(body(call("invite_users", """{"challenge_id":"$id","user_ids":["1002"]}""")), "invited_users"))
        // Invited user 1002 sees the challenge under the INVITED filter until declining it.
        assertEquals(listOf(id), ids(list("INVITED", user = "user-token-2")))
        body(call("decline_invite", """{"challenge_id":"$id"}""", user = "user-token-2"))
        assertEquals(emptyList<String>(), ids(list("INVITED", user = "user-token-2")))
        // The update changes visibility to PRIVATE, while the title sent along leaves the stored
        // title at Duel.
        val updated = body(call("update_info", """{"challenge_id":"$id","challenge_options":{"visibility":"PRIVATE","title":"ignored"}}""", version = 1))
        assertEquals("PRIVATE", updated["visibility"]!!.jsonPrimitive.content)
        assertEquals("Duel", updated["title"]!!.jsonPrimitive.content)
        // Once private, the new challenge is gone from user 1002's ALL_VISIBLE list, leaving 7001.
        assertEquals(listOf("7001"), ids(list("ALL_VISIBLE", user = "user-token-2")))
        body(call("leave", """{"challengeId":"$id"}"""))
        // After leaving, user 1001 no longer sees it as participating, and inviting to it then
        // fails with 100.
        assertEquals(emptyList<String>(), ids(list("PARTICIPATING")))
        assertEquals(100, errorCode(call("invite_users", """{"challenge_id":"$id","user_ids":["999"]}""")))
    }

    @Test
    fun pastFlagCursorsAndPageUrls() {
        // With past challenges included, 7001 and 7002 both show; the limit of 1 below splits them
        // over two pages.
        assertEquals(listOf("7001", "7002"), ids(list("ALL_VISIBLE", past = true)))
        val first = body(call("get_list", """{"challenge_options":{"include_active_challenges":true,"include_past_challenges":true},"limit":1}"""))
        val after = first["paging"]!!.jsonObject["cursors"]!!.jsonObject["after"]!!.jsonPrimitive.content
        val second = list("ALL_VISIBLE", past = true, extra = ""","cursor":"$after","is_after":true""")
        assertEquals(listOf("7002"), ids(second))
        val next = first["paging"]!!.jsonObject["next"]!!.jsonPrimitive.content
        assertEquals(listOf("7002"), ids(call("get_challenge_page_by_url", """{"url":"$next"}""")))
        // A page URL request without a url gives ProviderUnknownError.
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(call("get_challenge_page_by_url", "{}")))
        val before = body(second)["paging"]!!.jsonObject["cursors"]!!.jsonObject["before"]!!.jsonPrimitive.content
        // The before cursor of the second page leads back to 7001.
        assertEquals(listOf("7001"), ids(list("ALL_VISIBLE", past = true, extra = ""","cursor":"$before","is_after":false""")))
    }
}
