/*
 * Exercises the user-age-category provider's get and report methods against a GraphApiServer. Each
 * test gets a fresh server, runtime and bound provider, and teardown undoes them in reverse. The
 * user token picks the server's answer: user-token-2 reads TN, a report by user-token-1 is stored,
 * and user-token-3 is refused for both methods with the provider's PERMISSION_DENIED code.
 */
package horizon.platform.service.useragecategory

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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserAgeCategoryProviderTest {
    private lateinit var graph: GraphApiServer
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        graph = GraphApiServer.start(0)
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.useGraph(graph)
        runtime.callAs()
        provider = runtime.bind(UserAgeCategoryServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
        graph.stop()
    }

    /**
     * data defaults to an empty JSON object, so get sends no arguments. The request id is 1
     * throughout.
     */
    private fun call(name: String, user: String, data: String = "{}"): Response =
        provider.makeRequest(token("com.example.kids", userAuthToken = user), request(1, name, data = data))

    @Test
    fun getReadsTheUsersAgeCategory() {
        val response = call("get", "user-token-2")
        assertEquals(0, response.status.code)
        assertEquals("TN", Json.parseToJsonElement(response.data!!).jsonObject["age_category"]!!.jsonPrimitive.content)
    }

    @Test
    fun reportSendsThePlainCategory() {
        val response = call("report", "user-token-1", """{"age_category":"CH"}""")
        assertEquals(0, response.status.code)
        // The check runs on the string form of the server's stored age_categories entry, so it
        // depends on that value's toString showing reports=[CH].
        val stored = graph.data()["age_categories"].toString()
        assertEquals(true, stored.contains("reports=[CH]"))
    }

    @Test
    fun aRefusedUserGetsPermissionDenied() {
        for (name in listOf("get", "report")) {
            // Both methods get the same NCH payload, so one loop covers both. The method name is
            // the assertion message, so a failure names the method that passed.
            val response = call(name, "user-token-3", """{"age_category":"NCH"}""")
            val error = Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject
            assertEquals(name, UserAgeCategoryStatusCode.PERMISSION_DENIED.code, error["code"]!!.jsonPrimitive.int)
        }
    }
}
