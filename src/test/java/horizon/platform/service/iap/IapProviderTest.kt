/*
 * Exercises the in-app purchase provider end to end: a PlatformRuntime binds the provider, points
 * it at a local GraphApiServer and a shared AppManagerService, and each test sends named requests
 * and parses the JSON in the Response. Requests run on a worker thread while the test thread
 * drains the main Looper, so replies that depend on main-thread work such as broadcasts and
 * activity starts can complete. Checkout tests read the started store activity or shell broadcast,
 * then answer with a result broadcast whose request id, sender and permission decide whether the
 * pending call completes. Static state, the companion appManager and Build.DalmeLioSdk.version, is
 * reset in setUp and tearDown.
 */
package horizon.platform.service.iap

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import app.broadcast.ProviderErrorCode
import app.broadcast.ReceiverRegistrar
import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponse
import dalmelio.os.Build
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.AppManagerService
import horizon.platform.stubs.GraphApiServer
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import java.util.concurrent.FutureTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IapProviderTest {
    private val game = "com.example.iapgame"
    /**
     * Registered for game in setUp, put in every request token by start, and expected back in the
     * path of the checkout uri.
     */
    private val appId = "7770001"
    /**
     * A getter, so each use reads the current Robolectric application rather than one captured
     * when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        appManager.putPackage(game, appId)
        // appManager lives in the companion object and so outlives each test; clearing here stops
        // purchases set by one test from showing up in the next.
        appManager.viewerPurchases.clear()
        appManager.install(app)
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(app)
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(IapServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        // olderOsVersionsLaunchThroughTheShell lowers this static version to 80; putting it back
        // to 81 here keeps later tests from running with 80.
        Build.DalmeLioSdk.version = 81
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
    }

    /** Runs the call on another thread, as the runtime's binder thread would, while this (main) thread delivers. */
    private fun start(id: Long, name: String, data: String = "{}", version: Int = 1): FutureTask<Response> =
        FutureTask { provider.makeRequest(token(game, appId = appId), request(id, name, version, data)) }.also { Thread(it).start() }

    /**
     * Polls until the task finishes or ms elapse, idling the main Looper each round so the
     * broadcasts and posted work the provider waits on get delivered, then sleeping 10 ms; with
     * the default 5000 ms that is roughly 500 rounds. Returns null on timeout instead of throwing,
     * which lets checkout tests assert that a call is still pending; a call that threw surfaces
     * from get() as an ExecutionException.
     */
    private fun <T> FutureTask<T>.await(ms: Long = 5000): T? {
        val end = System.currentTimeMillis() + ms
        while (!isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return if (isDone) get() else null
    }

    /**
     * Always uses request id 1; the !! fails the test when no reply arrives within the default
     * wait.
     */
    private fun call(name: String, data: String = "{}", version: Int = 1): Response = start(1, name, data, version).await()!!

    private fun body(response: Response): JsonObject {
        // The status message is the assertion text, so a failing call shows the provider's error
        // JSON.
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!).jsonObject
    }

    private fun error(response: Response): JsonObject {
        // Errors carry status code 1 and put a JSON object in the status message whose "error"
        // field holds the code, message and subcode the tests check.
        assertEquals(1, response.status.code)
        return Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject
    }

    private fun JsonObject.str(key: String) = this[key]!!.jsonPrimitive.content

    /**
     * Builds an app-manager purchase whose token is "token-" plus the sku and whose grant and
     * expiry times are fixed, so tests can predict the mapped id, grant_time and expiration_time
     * fields.
     */
    private fun purchase(sku: String, type: String?) = ViewerPurchasesResponse().also {
        it.purchaseToken = "token-$sku"
        it.sku = sku
        it.purchasedAt = 1_700_000_000
        it.expiresAt = 1_800_000_000
        it.productType = type
    }

    @Test
    fun purchasesAreEmptyUnlessTheAppManagerHasSome() {
        // With nothing stored, version 1 answers an empty purchases list and version 0 an empty
        // purchaseV0s list; version 2 is answered with error code 1002.
        assertEquals("[]", body(call("get_viewer_purchases"))["purchases"].toString())
        assertEquals("[]", body(call("get_viewer_purchases_durable_cache", version = 0))["purchaseV0s"].toString())
        assertEquals(1002, error(call("get_viewer_purchases", version = 2))["code"]!!.jsonPrimitive.int)
    }

    @Test
    fun purchaseShapesOfVersionsZeroAndOne() {
        // Result 0 with two purchases; the second has a null product type, which version 1 reports
        // as "UNKNOWN", and the order given is kept.
        appManager.setViewerPurchases(appId, 0, purchase("sword_of_light", "DURABLE"), purchase("gem_pack_100", null))
        val v1 = body(call("get_viewer_purchases"))["purchases"]!!.jsonArray.map { it.jsonObject }
        assertEquals(listOf("sword_of_light", "gem_pack_100"), v1.map { it.str("sku") })
        assertEquals("token-sword_of_light", v1[0].str("id"))
        assertEquals("1700000000", v1[0].str("grant_time"))
        assertEquals("1800000000", v1[0].str("expiration_time"))
        assertEquals("DURABLE", v1[0].str("type"))
        assertEquals("UNKNOWN", v1[1].str("type"))
        // Version 0 nests the sku inside an item object while grant_time stays at the top level.
        val v0 = body(call("get_viewer_purchases_durable_cache", version = 0))["purchaseV0s"]!!.jsonArray[0].jsonObject
        assertEquals("sword_of_light", v0["item"]!!.jsonObject.str("sku"))
        assertEquals("1700000000", v0.str("grant_time"))
    }

    @Test
    fun eachPurchaseResultCodeIsMapped() {
        // App-manager result codes paired with the expected error codes; 5 and 9 both land on 1001
        // and a null result gives 2002. Each pass overwrites the stored result for appId.
        val expected = mapOf(1 to 2003, 2 to 2005, 3 to 2004, 4 to 2006, 5 to 1001, 9 to 1001, null to 2002)
        for ((code, status) in expected) {
            appManager.setViewerPurchases(appId, code)
            assertEquals("result $code", status, error(call("get_viewer_purchases"))["code"]!!.jsonPrimitive.int)
        }
    }

    @Test
    fun productsAreListedPagedAndMapped() {
        // Version 0 with an empty sku list returns the first page of two products; its paging
        // block supplies both the next URL and an after cursor, which the later calls follow to
        // the third product.
        val first = body(call("get_products_by_sku", """{"skus":[]}""", version = 0))
        assertEquals(listOf("gem_pack_100", "sword_of_light"), first["data"]!!.jsonArray.map { it.jsonObject.str("sku") })
        val next = first["paging"]!!.jsonObject.str("next")
        val last = body(call("get_product_page_by_url", """{"url":"$next"}"""))["data"]!!.jsonArray.single().jsonObject
        assertEquals("season_pass", last.str("sku"))
        // A page request with no url in its data fails with the generic provider error.
        assertEquals(ProviderErrorCode.ProviderUnknownError.code, error(call("get_product_page_by_url"))["code"]!!.jsonPrimitive.int)
        val after = first["paging"]!!.jsonObject["cursors"]!!.jsonObject.str("after")
        // Following the after cursor reaches the same third product, checked here for its mapped
        // price, name and the subscription term of its first billing plan.
        val mapped = body(call("get_products_by_sku_by_cursor", """{"skus":[],"cursor":"$after","isAfter":true}"""))["data"]!!
            .jsonArray.single().jsonObject
        assertEquals("$9.99", mapped.str("formatted_price"))
        assertEquals("Season Pass", mapped.str("name"))
        assertEquals("MONTHLY", mapped["billing_plans"]!!.jsonArray[0].jsonObject["paid_offer"]!!.jsonObject.str("subscription_term"))
        // Naming one sku returns only that product.
        val bySku = body(call("get_products_by_sku", """{"skus":["sword_of_light"]}"""))["data"]!!.jsonArray.single().jsonObject
        assertEquals("$4.99", bySku.str("formatted_price"))
    }

    @Test
    fun consumeIsRefusedUnlessTheSkuWasGranted() {
        // Before the Graph stub records a grant, consume is refused with the not-owned code and a
        // fixed error subcode.
        val refused = error(call("consume_purchase", """{"sku":"gem_pack_100"}"""))
        assertEquals(IapStatusCode.CONSUME_PURCHASE_NOT_OWNED.code, refused["code"]!!.jsonPrimitive.int)
        assertEquals("1891065", refused.str("error_subcode"))
        // Grants the sku to user-token-1, the user the consume calls act as; after one successful
        // consume the sku is no longer owned, so the third call is refused again.
        graph.grant("user-token-1", "gem_pack_100")
        assertEquals("true", body(call("consume_purchase", """{"sku":"gem_pack_100"}""")).str("success"))
        assertEquals(IapStatusCode.CONSUME_PURCHASE_NOT_OWNED.code,
            error(call("consume_purchase", """{"sku":"gem_pack_100"}"""))["code"]!!.jsonPrimitive.int)
    }

    /**
     * Builds the result broadcast a checkout waits for: the request id it must match, a success
     * flag, and the JSON payload that becomes the reply or the error.
     */
    private fun result(requestId: Long, successful: Boolean, json: String) =
        Intent(CheckoutLauncherImpl.IAP_RESULT_INTENT).putExtra(CheckoutLauncherImpl.PLATFORM_REQUEST_ID, requestId)
            .putExtra(CheckoutLauncherImpl.IS_SUCCESSFUL, successful).putExtra(CheckoutLauncherImpl.IAP_SHELL_JSON, json)

    /**
     * Starts launch_checkout_flow for sword_of_light on a worker thread and idles the main Looper
     * until Robolectric records a started activity, giving up after 5 s, where started!! fails the
     * test. Returns the still-pending call with the store intent so the test can answer it.
     */
    private fun startCheckout(id: Long, version: Int = 1): Pair<FutureTask<Response>, Intent> {
        val pending = start(id, "launch_checkout_flow", """{"sku":"sword_of_light"}""", version)
        var started: Intent? = null
        val end = System.currentTimeMillis() + 5000
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedActivity
        }
        return pending to started!!
    }

    @Test
    fun checkoutOpensTheStoreAndTakesTheStoresResultForItsRequestOnly() {
        val (pending, store) = startCheckout(41)
        assertEquals("com.lorletix.store.IAPActivity", store.component!!.className)
        // Request id 41 travels in the uri query so the result broadcast can be matched to this
        // call.
        assertTrue(store.getStringExtra("uri")!!.startsWith("/iap/$appId/sword_of_light?platform_request_id=41&"))
        val success = """{"id":"p-1","item":{"sku":"sword_of_light","type":"DURABLE"},"grant_time":1700000000}"""
        // Three results go out: id 42 from the store with the permission, id 41 from another
        // package without it, and finally id 41 from the store with it. Only the last completes
        // the call; the 300 ms await returning null checks that the first two did not.
        runtime.sendBroadcastFrom(STORE, result(42, true, success), ReceiverRegistrar.SENDER_PERMISSION)
        runtime.sendBroadcastFrom("com.other.app", result(41, true, success))
        assertNull(pending.await(300))
        runtime.sendBroadcastFrom(STORE, result(41, true, success), ReceiverRegistrar.SENDER_PERMISSION)
        val purchase = body(pending.await()!!)
        assertEquals("p-1", purchase.str("id"))
        assertEquals("DURABLE", purchase.str("type"))
        assertEquals("1700000000", purchase.str("grant_time"))
        // The success JSON has no expiration time, so the reply carries "0".
        assertEquals("0", purchase.str("expiration_time"))
    }

    @Test
    fun aFailedCheckoutAnswersCheckoutFailure() {
        val (pending, _) = startCheckout(43, version = 0)
        // A failure payload from the store becomes the checkout failure code, keeping its message
        // and category.
        val failure = """{"code":3,"eventName":"purchase_failed","message":"Card declined","category":"payment"}"""
        runtime.sendBroadcastFrom(STORE, result(43, false, failure), ReceiverRegistrar.SENDER_PERMISSION)
        val error = error(pending.await()!!)
        assertEquals(IapStatusCode.IAP_CHECKOUT_FAILURE.code, error["code"]!!.jsonPrimitive.int)
        assertEquals("Card declined", error.str("message"))
        assertEquals("payment", error.str("category"))
        val (closed, _) = startCheckout(45, version = 0)
        // An empty payload on a failed result still yields the checkout failure code.
        runtime.sendBroadcastFrom(STORE, result(45, false, ""), ReceiverRegistrar.SENDER_PERMISSION)
        assertEquals(IapStatusCode.IAP_CHECKOUT_FAILURE.code, error(closed.await()!!)["code"]!!.jsonPrimitive.int)
    }

    @Test
    fun olderOsVersionsLaunchThroughTheShell() {
        // Version 80 takes the shell path; with no launcher activity registered for SHELL the
        // launch fails with the generic provider error.
        Build.DalmeLioSdk.version = 80
        assertEquals(ProviderErrorCode.ProviderUnknownError.code,
            error(call("launch_checkout_flow", """{"sku":"sword_of_light"}"""))["code"]!!.jsonPrimitive.int)
        // Registering a MAIN/LAUNCHER activity for the shell package lets the second launch find
        // it.
        val launcher = ComponentName(SHELL, "$SHELL.Home")
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val pending = start(44, "launch_checkout_flow", """{"sku":"sword_of_light"}""")
        // Up to 500 rounds: idle the main Looper and look for a broadcast addressed to the shell
        // package; when none is found the elvis branch sleeps 10 ms and yields null, so
        // firstNotNullOfOrNull keeps going.
        val shell = (1..500).firstNotNullOfOrNull {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).broadcastIntents.lastOrNull { it.component?.packageName == SHELL } ?: null.also { Thread.sleep(10) }
        }!!
        assertEquals("com.lorletix.vrshell.intent.action.LAUNCH", shell.action)
        assertEquals("systemux://launch_iap", shell.dataString)
        assertEquals(app.packageName, shell.getStringExtra("intent_pkg"))
        val failure = """{"code":null,"eventName":"closed","message":"Closed","category":"user"}"""
        // On this path the result comes from the shell package, and a null code in the failure
        // payload still maps to checkout failure.
        runtime.sendBroadcastFrom(SHELL, result(44, false, failure), ReceiverRegistrar.SENDER_PERMISSION)
        assertEquals(IapStatusCode.IAP_CHECKOUT_FAILURE.code, error(pending.await()!!)["code"]!!.jsonPrimitive.int)
    }

    companion object {
        const val STORE = "com.lorletix.store"
        const val SHELL = "com.lorletix.vrshell"
        /**
         * One instance for the whole class, so it keeps purchases and packages across tests unless
         * setUp clears them.
         */
        val appManager = AppManagerService()
    }
}
