/*
 * Checks the rate-and-review provider against a GraphApiServer. By default the viewer cannot rate,
 * and the launcher call is refused with no activity started. Once the server allows a given user
 * token, the launcher succeeds and starts the store activity with a rate-and-review URI. Each test
 * starts its own server, points a PlatformRuntime at it and binds the provider. tearDown then
 * destroys the runtime's components, calls pushConfig with no values and stops the server.
 */
package horizon.platform.service.rateandreview

import android.os.Looper
import app.broadcast.ProviderErrorCode
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.GraphApiServer
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateAndReviewProviderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(app)
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(RateAndReviewServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
    }

    /**
     * Every call uses the same caller package, app id 8880001 and request id 9, and only the
     * method name and user token vary. That app id and request id come back in the expected store
     * URI below.
     */
    private fun call(name: String, user: String): Response =
        provider.makeRequest(token("com.example.rated", appId = "8880001", userAuthToken = user), request(9, name))

    private fun launchedStore(): android.content.Intent? {
        // The sleep and the looper idle let work posted to the main thread run before the recorded
        // start is read. Robolectric's nextStartedActivity gives null when nothing was started,
        // which the refusal test relies on.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun rateAndReviewIsRefusedByDefault() {
        assertEquals("""{"can_viewer_rate_and_review":false}""", call("can_launch_rate_and_review", "user-token-1").data)
        val refused = call("rate_and_review_launcher", "user-token-1")
        // A refusal carries its error as JSON in status.message, with the numeric code under
        // error.code.
        val error = Json.parseToJsonElement(refused.status.message).jsonObject["error"]!!.jsonObject
        assertEquals(ProviderErrorCode.ProviderFeatureNotEnabled.code, error["code"]!!.jsonPrimitive.int)
        assertNull(launchedStore())
    }

    @Test
    fun anAllowedViewerGetsTheStoresRateAndReviewPage() {
        graph.setCanRateAndReview("user-token-7", true)
        assertEquals("""{"can_viewer_rate_and_review":true}""", call("can_launch_rate_and_review", "user-token-7").data)
        assertEquals(0, call("rate_and_review_launcher", "user-token-7").status.code)
        val store = launchedStore()!!
        assertEquals("com.lorletix.store.IAPActivity", store.component!!.className)
        // substringBefore drops everything from the first & on. Only the path with app id 8880001
        // and the first query parameter, request id 9, is compared.
        assertEquals("/store/rate_and_review/8880001?platform_request_id=9",
            store.getStringExtra("uri")!!.substringBefore("&"))
    }
}
