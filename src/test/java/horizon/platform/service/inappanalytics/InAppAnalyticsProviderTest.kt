/*
 * Checks the in-app analytics provider's segments, metric events and event counters, and reads
 * back what it posted to GraphApiServer through stored. Every call uses request id 1 and version
 * 0, with a token for com.example.game, a chosen app id, and a user token that defaults to
 * user-token-1. State is kept per app for the process, so each test takes its own app id. A test
 * therefore never sees segments or counters left by another.
 */
package horizon.platform.service.inappanalytics

import android.os.Looper
import app.broadcast.ProviderErrorCode
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.GraphApiServer
import horizon.platform.stubs.MiniJson
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Segments, counters and events are kept per app for the process, so each test uses its own app id. */
@RunWith(RobolectricTestRunner::class)
class InAppAnalyticsProviderTest {
    private val game = "com.example.game"
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(InAppAnalyticsServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
    }

    /**
     * Passing an empty user sends a token with no user auth token. failedSendRestoresTheCounter
     * uses this to make the send fail.
     */
    private fun call(appId: String, name: String, data: String = "{}", user: String = "user-token-1"): Response =
        provider.makeRequest(token(game, appId = appId, userAuthToken = user), request(1, name, 0, data))

    private fun ok(response: Response): JsonElement {
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!)
    }

    /**
     * Reads the numeric code from the error object inside the JSON status message.
     */
    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    /**
     * Counter calls answer {"value": n}. Exact float comparison works because values such as 4.5
     * are exact in binary.
     */
    private fun value(response: Response) = ok(response).jsonObject["value"]!!.jsonPrimitive.float

    /** What the Graph stand-in stored for the app, as JSON objects. */
    private fun stored(appId: String, kind: String): List<Map<String, Any?>> = synchronized(graph) {
        val apps = MiniJson.asMap(graph.data()["analytics_events"]) ?: return emptyList()
        val events = MiniJson.asList(MiniJson.asMap(apps[appId])?.get(kind)) ?: return emptyList()
        events.map { MiniJson.asMap(it)!!.toMap() }
    }

    @Test
    fun segmentOpenedListedAndClosedWithItsDuration() {
        val app = "1400000001"
        val opened = ok(call(app, "open_segment", """{"seg_name":"level_1"}""")).jsonObject
        val segId = opened["segId"]!!.jsonPrimitive.content
        assertEquals("START", opened["eventType"]!!.jsonPrimitive.content)
        // Graph events carry seconds.
        assertTrue(Math.abs(opened["timestamp"]!!.jsonPrimitive.long - System.currentTimeMillis() / 1000) < 60)
        val listed = ok(call(app, "get_all_segments")).jsonArray.single().jsonObject
        assertEquals(segId, listed["segId"]!!.jsonPrimitive.content)

        // Advances the main looper's clock by 2.5 s. The close must report exactly that: 2.5 as a
        // float in the reply and 2.5 as a double in the stored end event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val closed = ok(call(app, "close_segment", """{"seg_name":"level_1"}""")).jsonObject
        assertEquals("END", closed["eventType"]!!.jsonPrimitive.content)
        assertEquals(2.5f, closed["durationS"]!!.jsonPrimitive.float)
        assertTrue(ok(call(app, "get_all_segments")).jsonArray.isEmpty())

        // Stored events use snake_case keys and lowercase event types, while the provider's
        // replies use camelCase and START or END.
        val events = stored(app, "segment_events")
        assertEquals(listOf("start", "end"), events.map { it["event_type"] })
        // Both events share the segment id, have seg_type main and build_version 1.0.0.
        assertTrue(events.all { it["seg_id"] == segId && it["seg_type"] == "main" && it["build_version"] == "1.0.0" })
        assertEquals(2.5, events[1]["duration_s"])
    }

    @Test
    fun closeAllClosesEverySegmentInOneBatch() {
        val app = "1400000002"
        ok(call(app, "open_segment", """{"seg_name":"a"}"""))
        ok(call(app, "open_segment", """{"seg_name":"b"}"""))
        // Closes both open segments in one call, in no asserted order. A second call finds none
        // open and returns an empty array.
        val closed = ok(call(app, "close_all_open_segments")).jsonArray.map { it.jsonObject["segName"]!!.jsonPrimitive.content }
        assertEquals(setOf("a", "b"), closed.toSet())
        assertEquals(2, stored(app, "segment_events").count { it["event_type"] == "end" })
        assertTrue(ok(call(app, "close_all_open_segments")).jsonArray.isEmpty())
    }

    @Test
    fun queuedSegmentEventIsSentWithDefaults() {
        val app = "1400000003"
        // A queued event that gives only segName, segType MENU and a timestamp is stored with
        // seg_type menu, event_type start and that timestamp. It leaves no segment open.
        ok(call(app, "queue_segment_event", """{"event":{"segName":"menu","segType":"MENU","timestamp":1700000000}}"""))
        val event = stored(app, "segment_events").single()
        assertEquals(listOf("menu", "menu", "start", 1700000000L), listOf(event["seg_name"], event["seg_type"], event["event_type"], event["timestamp"]))
        assertTrue(ok(call(app, "get_all_segments")).jsonArray.isEmpty())
    }

    @Test
    fun metricEventsCarryTheActiveSegments() {
        val app = "1400000004"
        val segId = ok(call(app, "open_segment", """{"seg_name":"match"}""")).jsonObject["segId"]!!.jsonPrimitive.content
        // Both metric events carry the open segment's id. Stored numbers read back as doubles
        // (3.0), and send_event without a metric_type still gets action.
        ok(call(app, "queue_metric_event", """{"event":{"metric_name":"kills","value":3,"metric_type":"ACTION"}}"""))
        ok(call(app, "send_event", """{"metric_name":"deaths","value":1}"""))
        val (queued, sent) = stored(app, "metric_events")
        assertEquals(listOf("kills", 3.0, "action", segId, listOf(segId)),
            listOf(queued["metric_name"], queued["value"], queued["metric_type"], queued["seg_id"], queued["seg_ids_list"]))
        assertEquals(listOf("deaths", 1.0, "action", segId), listOf(sent["metric_name"], sent["value"], sent["metric_type"], sent["seg_id"]))
    }

    @Test
    fun counterCreatedIncrementedReadAndSent() {
        val app = "1400000005"
        // create answers 1, so a new counter starts at 1. Increments of 2 and then 1.5 bring it to
        // 3 and then 4.5.
        assertEquals(1f, value(call(app, "create_event_counter", """{"counter_name":"jumps","manual_flush":true}""")))
        assertEquals(3f, value(call(app, "increment_event_counter", """{"counter_name":"jumps","amount":2}""")))
        assertEquals(4.5f, value(call(app, "increment_event_counter", """{"counter_name":"jumps","amount":1.5}""")))
        assertEquals(4.5f, value(call(app, "get_event_counter", """{"counter_name":"jumps"}""")))
        assertEquals(listOf("jumps"), ok(call(app, "get_all_event_counter_names")).jsonObject["names"]!!.jsonArray.map { it.jsonPrimitive.content })
        // Sending returns the final 4.5 and stores one action metric. With no segment open, its
        // seg_id is the value in the assertion below. The counter is removed, so a later get fails
        // with ProviderUnknownError.
        assertEquals(4.5f, value(call(app, "send_event_counter", """{"counter_name":"jumps"}""")))
        val metric = stored(app, "metric_events").single()
        assertEquals(listOf("jumps", 4.5, "action", "00000000-0000-0000-0000-000000000000"),
            listOf(metric["metric_name"], metric["value"], metric["metric_type"], metric["seg_id"]))
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(call(app, "get_event_counter", """{"counter_name":"jumps"}""")))
    }

    @Test
    fun unknownSegmentsAndCountersAreErrors() {
        val app = "1400000006"
        // Closing an unknown segment and incrementing an unknown counter both answer
        // ProviderUnknownError with a message naming the problem. Nothing is stored in
        // segment_events.
        val close = call(app, "close_segment", """{"seg_name":"never_opened"}""")
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(close))
        assertTrue(close.status.message.contains("Segment not found: never_opened"))
        val increment = call(app, "increment_event_counter", """{"counter_name":"nope","amount":1}""")
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(increment))
        assertTrue(increment.status.message.contains("Call createEventCounter first."))
        assertTrue(stored(app, "segment_events").isEmpty())
    }

    @Test
    fun failedSendRestoresTheCounter() {
        val app = "1400000007"
        // The counter holds 1 + 4 = 5. The failed send must leave it at 5 and store no metric.
        ok(call(app, "create_event_counter", """{"counter_name":"coins","manual_flush":true}"""))
        ok(call(app, "increment_event_counter", """{"counter_name":"coins","amount":4}"""))
        // Without a user token the Graph API answers error 2500.
        assertEquals(2500, errorCode(call(app, "send_event_counter", """{"counter_name":"coins"}""", user = "")))
        assertEquals(5f, value(call(app, "get_event_counter", """{"counter_name":"coins"}""")))
        assertTrue(stored(app, "metric_events").isEmpty())
    }

    @Test
    fun autoCounterIsFlushedAfterTheDebounceAndManualOneIsNot() {
        val app = "1400000008"
        // The counter created without manual_flush is sent on its own after a delay. It starts at
        // 1, plus 2 gives the 3.0 found in storage, but it is not stored right after the
        // increment.
        ok(call(app, "create_event_counter", """{"counter_name":"auto"}"""))
        ok(call(app, "create_event_counter", """{"counter_name":"manual","manual_flush":true}"""))
        ok(call(app, "increment_event_counter", """{"counter_name":"auto","amount":2}"""))
        assertTrue(stored(app, "metric_events").isEmpty())
        val deadline = System.currentTimeMillis() + 10_000
        // Polls the stored events every 100 ms for up to 10 seconds.
        while (stored(app, "metric_events").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(100)
        val flushed = stored(app, "metric_events").single()
        assertEquals(listOf("auto", 3.0), listOf(flushed["metric_name"], flushed["value"]))
        // After the automatic flush only manual is still listed, so a flushed counter is removed.
        assertEquals(listOf("manual"), ok(call(app, "get_all_event_counter_names")).jsonObject["names"]!!.jsonArray.map { it.jsonPrimitive.content })
    }

    @Test
    fun teardownClearsTheAppsCounters() {
        val app = "1400000009"
        val other = "1400000010"
        ok(call(app, "create_event_counter", """{"counter_name":"laps"}"""))
        ok(call(other, "create_event_counter", """{"counter_name":"laps","manual_flush":true}"""))
        // tearDownAppSession answers code 0 for one app. That app's laps counter is then gone,
        // while the other app's laps still reads 1.
        assertEquals(0, provider.tearDownAppSession(token(game, appId = app)).code)
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(call(app, "get_event_counter", """{"counter_name":"laps"}""")))
        assertEquals(1f, value(call(other, "get_event_counter", """{"counter_name":"laps"}""")))
    }
}
