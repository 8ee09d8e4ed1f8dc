/*
 * Tests push-notification register and unregister against the local Graph server. The server keeps
 * headset_notification_targets rows that pair a target id with the device serial and the app id.
 * The build serial is fixed to HZ0001, so a row can be compared in full. Unregister depends on a
 * flag that development mode can override. The last test binds the secure handler service directly
 * and checks that it answers only its own action and accepts calls only from the system shell's
 * uid.
 */
package horizon.platform.service.pushnotification

import android.content.Intent
import app.broadcast.ProviderErrorCode
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.service.pushnotification.aidl.NotificationHandler
import horizon.platform.stubs.ExampleNotificationHandlerService
import horizon.platform.stubs.GraphApiServer
import horizon.platform.stubs.MiniJson
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class PushNotificationProviderTest {
    private val game = "com.example.game"
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        // The serial is set before the provider is bound, and register reports it as the device.
        ShadowBuild.setSerial("HZ0001")
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(context)
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(PushNotificationServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
    }

    /**
     * Requests carry id 1 and no data, and appId can be overridden so a test can send a blank one.
     */
    private fun call(name: String, appId: String = "1234567890"): Response =
        provider.makeRequest(token(game, appId = appId), request(1, name))

    /**
     * Failures carry {"error":{"code":n}} in status.message, and this returns n.
     */
    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    /**
     * This reads the Graph's target rows while holding the graph's lock and turns each row into a
     * map.
     */
    private fun targets() = synchronized(graph) { MiniJson.asList(graph.data()["headset_notification_targets"])!!.map { MiniJson.asMap(it) } }

    @Test
    fun registerReturnsATargetIdAndUnregisterRemovesIt() {
        val registered = call("register")
        assertEquals(registered.status.message, 0, registered.status.code)
        val id = Json.parseToJsonElement(registered.data!!).jsonObject["id"]!!.jsonPrimitive.content
        // Exactly one row exists, and it holds the returned id, the fixed serial and the token's
        // app id.
        assertEquals(listOf(mapOf("id" to id, "device" to "HZ0001", "app" to "1234567890")), targets())
        // Registering again for the same app and device returns the same id.
        assertEquals(id, Json.parseToJsonElement(call("register").data!!).jsonObject["id"]!!.jsonPrimitive.content)
        val unregistered = call("unregister")
        // Unregister answers with the literal data "true" and removes the row, and a second
        // unregister, with nothing left to remove, fails with UNREGISTER_NOTIFICATION_FAILED.
        assertEquals("true", unregistered.data)
        assertTrue(targets().isEmpty())
        assertEquals(PushNotificationStatusCode.UNREGISTER_NOTIFICATION_FAILED.code, errorCode(call("unregister")))
    }

    @Test
    fun registerNeedsAnAppId() {
        // A blank app id, " ", is rejected, and no target is recorded.
        assertEquals(PushNotificationStatusCode.APP_ID_EMPTY_OR_BLANK.code, errorCode(call("register", appId = " ")))
        assertTrue(targets().isEmpty())
    }

    @Test
    fun unregisterNeedsItsFlagOrDevelopmentMode() {
        call("register")
        // With the unregister flag false, the call fails as not enabled and the row stays; adding
        // the dev flag in the next push lets unregister succeed even though the flag is still
        // false. Each push repeats the Graph base URL.
        runtime.pushConfig(PlatformRuntime.GRAPH_BASE_URL_KEY to graph.baseUrl(),
            "horizon_platform_sdk:hzpsdk_push_notif_unregister" to "false")
        assertEquals(ProviderErrorCode.ProviderFeatureNotEnabled.code, errorCode(call("unregister")))
        assertEquals(1, targets().size)
        runtime.pushConfig(PlatformRuntime.GRAPH_BASE_URL_KEY to graph.baseUrl(),
            "horizon_platform_sdk:hzpsdk_push_notif_unregister" to "false", "horizon_platform_sdk:psdk_evo_dev_enabled" to "true")
        assertEquals("true", call("unregister").data)
    }

    @Test
    fun handlerServiceAcceptsOnlyTheSystemShell() {
        // Each uid is mapped to a single package, and only the shell package is installed as a
        // system app.
        val shellUid = 10500
        val otherUid = 10501
        runtime.installApp("com.lorletix.vrshell", system = true)
        runtime.installApp("com.example.spoof")
        shadowOf(context.packageManager).setPackagesForUid(shellUid, "com.lorletix.vrshell")
        shadowOf(context.packageManager).setPackagesForUid(otherUid, "com.example.spoof")
        val service = Robolectric.buildService(ExampleNotificationHandlerService::class.java).create().get()
        // A bind with any other action returns null; only ACTION_NOTIFICATION_HANDLER yields a
        // binder.
        assertNull(service.onBind(Intent("other.action")))
        val handler = NotificationHandler.Stub.asInterface(
            service.onBind(Intent(SecureNotificationHandlerService.ACTION_NOTIFICATION_HANDLER)))
        // The handler checks the calling uid: the spoof package's uid is refused, the shell's uid
        // is accepted, and only the accepted call appears in received.
        ShadowBinder.setCallingUid(otherUid)
        assertFalse(handler.sendNotification("op-1", "n-1", "Title", "{}"))
        ShadowBinder.setCallingUid(shellUid)
        assertTrue(handler.sendNotification("op-2", "n-2", "Title", "{}"))
        assertEquals(listOf(listOf("op-2", "n-2", "Title", "{}")), ExampleNotificationHandlerService.received)
    }
}
