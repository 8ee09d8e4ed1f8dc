/*
 * Checks the notifications provider: trigger_notification is recorded by the local Graph stub, and
 * device_notification posts an Android notification that the tests read back through Robolectric's
 * NotificationManager and PendingIntent shadows. Config pushed through the runtime, always
 * including the Graph base URL, chooses the notification builder, toast-only handling and the
 * package gate; the allow-list is read once per provider, so tests that change it bind a new
 * provider. Most tests derive variants of one action payload by string replacement and check the
 * posted channel, extras and action intents.
 */
package horizon.platform.service.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.broadcast.ProviderErrorCode
import app.broadcast.RequestCodeGenerator
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.AppManagerService
import horizon.platform.stubs.GraphApiServer
import horizon.platform.stubs.MiniJson
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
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
import org.robolectric.shadows.ShadowStatsLog

@RunWith(RobolectricTestRunner::class)
class NotificationsProviderTest {
    private val game = "com.example.game"
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider
    /**
     * A fresh instance per test, unlike the IAP test's shared one, so packages added in one test
     * do not carry over.
     */
    private val appManager = AppManagerService()

    @Before
    fun setUp() {
        // Maps the game package to its app id before the app manager is installed into the
        // context.
        appManager.putPackage(game, "1234567890")
        appManager.install(context)
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(context)
        runtime.useGraph(graph)
        // Both the game and com.example.friends are installed in the runtime; an action naming an
        // installed package launches it, while an uninstalled one gets a store page.
        runtime.installApp(game)
        runtime.installApp("com.example.friends")
        runtime.callAs()
        provider = runtime.bind(NotificationsServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
    }

    /**
     * Every flag key gets the horizon_platform_sdk: prefix, so "hzpsdk_device_notif_toast_only" to
     * "true" is pushed as "horizon_platform_sdk:hzpsdk_device_notif_toast_only"; the Graph base
     * URL is included in each push.
     */
    private fun config(vararg flags: Pair<String, String>) =
        runtime.pushConfig(PlatformRuntime.GRAPH_BASE_URL_KEY to graph.baseUrl(), *flags.map { "horizon_platform_sdk:${it.first}" to it.second }.toTypedArray())

    /**
     * The config is inserted raw into the outer object, so it can be any JSON value, including the
     * plain string used for the invalid-payload case.
     */
    private fun notify(config: String): Response =
        provider.makeRequest(token(game), request(1, "device_notification", data = """{"device_notification_config":$config}"""))

    private fun body(response: Response): JsonObject {
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!).jsonObject
    }

    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    /**
     * single() fails when zero or several notifications are posted, which is why tests cancel all
     * before posting again.
     */
    private fun posted(): Notification = shadowOf(manager()).allNotifications.single()

    private fun manager() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Action fixture with an installed target package, app id 777 and intent extras given as an
     * escaped JSON string; tests make variants with replace.
     */
    private val withAction = """{"title":"Match ready","message":"Your match starts now","action_title":"Join",
        "action_icon":"PLAY","action_display_type":"ICONABLE","action_package_name":"com.example.friends","action_app_id":"777",
        "action_intent_data":"friends://party/1","action_intent_extras":"{\"party\":\"p1\"}"}"""

    @Test
    fun triggerNotificationIsRecordedByTheGraph() {
        val response = provider.makeRequest(token(game),
            request(1, "trigger_notification", data = """{"request_id":"5550001000","user_ids":["42","43"]}"""))
        assertTrue(body(response)["success"]!!.jsonPrimitive.boolean)
        // Reads the stub's recorded rows under the graph's lock; exactly one row is expected, with
        // both recipients and the caller's user token as sender.
        val row = synchronized(graph) { MiniJson.asMap(MiniJson.asList(graph.data()["triggered_notifs"])!!.single()) }
        assertEquals(listOf("42", "43"), row["recipient_ids"])
        assertEquals("user-token-1", row["sender"])
        val unknown = provider.makeRequest(token(game), request(2, "trigger_notification", data = """{"request_id":"1","user_ids":["42"]}"""))
        // A request_id the stub does not know is refused with code 803.
        assertEquals(803, errorCode(unknown))
    }

    @Test
    fun deviceNotificationIsPostedWithItsAction() {
        val result = body(notify(withAction))
        assertTrue(result["success"]!!.jsonPrimitive.boolean)
        assertTrue(result["actionAttached"]!!.jsonPrimitive.boolean)
        val notification = posted()
        assertEquals("Match ready", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your match starts now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // With default flags the builder posts on CHANNEL_HIGH and marks the notification with the
        // calling package in its custom data and in the icon uri.
        assertEquals(DeviceNotifBuilder.CHANNEL_HIGH, notification.channelId)
        assertEquals("{\"app_package_name\":\"$game\"}", notification.extras.getString("oculus_notification_custom_data"))
        assertEquals("content://com.lorletix.ocms.images/app_icon/$game",
            notification.extras.getBundle("vr_notifications.extensions")!!.getString("app_icon_uri"))
        // Tapping the notification opens the game, while the action's intent is an ACTION_VIEW
        // whose extras come from the parsed action_intent_extras JSON.
        assertEquals(game, shadowOf(notification.contentIntent).savedIntent.component!!.packageName)
        val action = notification.actions.single()
        assertEquals("Join", action.title)
        val actionIntent = shadowOf(action.actionIntent).savedIntents.last()
        assertEquals(Intent.ACTION_VIEW, actionIntent.action)
        assertEquals("p1", actionIntent.getStringExtra("party"))
        // Posting also logs a stats event with this atom id.
        assertEquals(DeviceNotificationImpl.OCULUS_HMD_NOTIFICATION_CLIENT_ATTEMPT_TO_SHOW_ID, ShadowStatsLog.getStatsEvents().last().atomId)
    }

    @Test
    fun flagsChooseTheVrBuilder() {
        // Turning off the device notification builder sends the notification down the other path,
        // which uses the toast channel and marks it persistent yet keeps the text and action.
        config("hzpsdk_device_notif_builder_enabled" to "false")
        body(notify(withAction))
        // Fetched by the NOTIFICATION_TYPE tag and the latest low request code, which this path is
        // expected to use as the notification id.
        val notification = shadowOf(manager()).getNotification(DeviceNotificationImpl.NOTIFICATION_TYPE, lastNotificationId())
        assertEquals("vr_notifications_toast", notification.channelId)
        assertEquals("Your match starts now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(notification.extras.getBoolean("vrshell_aui_persist"))
        assertEquals("Join", notification.actions.single().title)
    }

    /**
     * Reads the generator's current counter, taken to equal the id of the notification just
     * posted.
     */
    private fun lastNotificationId() = RequestCodeGenerator.lowRequestCodes.get()

    @Test
    fun gateNeedsTheApiOrDevFlagAndAnAllowedPackage() {
        // The provider reads the allow-list once, on its first device notification.
        config("hzpsdk_whitelist_pkgs" to """{"notifications":{"device_notification":["com.other.app"]}}""")
        provider = runtime.bind(NotificationsServiceProvider::class.java.name)
        // The game is not on the allow-list, so the request fails with the generic provider error.
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(notify(withAction)))
        // Now the game is allowed, but the wake-up flag is off and no dev flag is set, so it still
        // fails.
        config("hzpsdk_app_wakeup_notification" to "false",
            "hzpsdk_whitelist_pkgs" to """{"notifications":{"device_notification":["$game"]}}""")
        provider = runtime.bind(NotificationsServiceProvider::class.java.name)
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, errorCode(notify(withAction)))
        // The provider is not rebound here, so it keeps the allow-list with the game that it read
        // after the previous bind; the dev flag then lets the post through even with the wake-up
        // flag off.
        config("hzpsdk_app_wakeup_notification" to "false", "psdk_evo_dev_enabled" to "true")
        body(notify(withAction))
        assertTrue(shadowOf(manager()).allNotifications.isNotEmpty())
    }

    @Test
    fun titleAndMessageAreRequired() {
        // Validation stops before anything is posted: a missing title, a missing message and a
        // non-object config each get their own status code.
        assertEquals(NotificationsStatusCode.MISSING_TITLE.code, errorCode(notify("""{"message":"m"}""")))
        assertEquals(NotificationsStatusCode.MISSING_MESSAGE.code, errorCode(notify("""{"title":"t"}""")))
        assertEquals(NotificationsStatusCode.INVALID_PAYLOAD.code, errorCode(notify("\"not an object\"")))
        assertTrue(shadowOf(manager()).allNotifications.isEmpty())
    }

    @Test
    fun unsupportedIconOrMissingTitleSkipsOnlyTheAction() {
        // An unknown icon name keeps the notification but drops its action, reporting the icon
        // lookup exception as the skip reason.
        val unknown = body(notify(withAction.replace("\"PLAY\"", "\"UNKNOWN\"")))
        assertFalse(unknown["actionAttached"]!!.jsonPrimitive.boolean)
        assertTrue(unknown["actionSkipReason"]!!.jsonPrimitive.content.contains("IconLookupException"))
        // An empty action title is skipped with its own reason constant.
        val untitled = body(notify(withAction.replace("\"Join\"", "\"\"")))
        assertEquals(DeviceNotificationImpl.ACTION_SKIP_REASON_EMPTY_TITLE, untitled["actionSkipReason"]!!.jsonPrimitive.content)
        assertTrue(shadowOf(manager()).allNotifications.all { it.actions == null })
    }

    @Test
    fun actionForAnUninstalledAppOpensItsStorePage() {
        // With the target not installed, the action opens the store activity at the item page for
        // app id 777.
        body(notify(withAction.replace("com.example.friends", "com.example.notinstalled")))
        val action = posted().actions.single().actionIntent
        val intent = shadowOf(action).savedIntent
        assertEquals("com.lorletix.store.StoreActivity", intent.component!!.className)
        assertEquals("/store/item/777", intent.getStringExtra("uri"))
        manager().cancelAll()
        // After a second post for another uninstalled package with app id 778, the PendingIntent
        // taken from the first post still carries 777.
        body(notify(withAction.replace("com.example.friends", "com.example.other").replace("777", "778")))
        assertEquals("/store/item/777", shadowOf(action).savedIntent.getStringExtra("uri"))
        manager().cancelAll()
        // Registering com.example.friends under 777 lets the action resolve its package from the
        // app id once action_package_name is removed; since that package is installed, the action
        // is a view intent again.
        appManager.putPackage("com.example.friends", "777")
        body(notify(withAction.replace("\"action_package_name\":\"com.example.friends\",", "")))
        assertEquals(Intent.ACTION_VIEW, shadowOf(posted().actions.single().actionIntent).savedIntents.last().action)
    }

    @Test
    fun toastOnlyNotificationLeavesTheFeedAndIsCancelled() {
        // By default a toast-only notification is still marked persistent and left posted.
        body(notify("""{"title":"t","message":"m","is_toast_only":true}"""))
        assertTrue(posted().extras.getBoolean("vrshell_aui_persist"))
        manager().cancelAll()
        // With the toast-only flag on, it is posted without the persist extra and cancelled once
        // the main Looper has run for TOAST_CANCEL_DELAY_MS.
        config("hzpsdk_device_notif_toast_only" to "true")
        body(notify("""{"title":"t","message":"m","is_toast_only":true}"""))
        assertFalse(posted().extras.getBoolean("vrshell_aui_persist"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DeviceNotifBuilder.TOAST_CANCEL_DELAY_MS))
        assertTrue(shadowOf(manager()).allNotifications.isEmpty())
    }
}
