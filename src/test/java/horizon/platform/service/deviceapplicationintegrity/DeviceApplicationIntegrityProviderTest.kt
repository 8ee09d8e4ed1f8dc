/*
 * Checks that the device application integrity provider hands out a token only for the exact
 * package and challenge nonce that PlatformIntegrityAttestationSupplement holds. Every request
 * goes through call, which puts the nonce into the JSON request body. Failures are read by error,
 * which pulls the error object out of the status message. setUp binds a fresh provider for each
 * test, and tearDown destroys everything the runtime created.
 */
package horizon.platform.service.deviceapplicationintegrity

import dalmelio.supplement.platformintegrity.PlatformIntegrityAttestationSupplement
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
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
class DeviceApplicationIntegrityProviderTest {
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.callAs()
        provider = runtime.bind(DeviceApplicationIntegrityServiceProvider::class.java.name)
    }

    @After
    fun tearDown() = runtime.destroyAll()

    /**
     * Both method names use request id 1. The nonce is spliced into the JSON text without
     * escaping, so the nonces used here contain no quotes.
     */
    private fun call(packageName: String, name: String, nonce: String): Response =
        provider.makeRequest(token(packageName), request(1, name, data = """{"challenge_nonce":"$nonce"}"""))

    /**
     * A refused call carries a JSON status message of the form {"error":{...}}. The !! makes a
     * response without that object fail the test.
     */
    private fun error(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject

    @Test
    fun tokensOnlyForTheNonceAndPackageTheServiceAttests() {
        // Before any token is registered, both method names must refuse with code 1001 and a
        // message starting with "Attestation failed".
        for (name in listOf("get_attestation_token", "get_integrity_token")) {
            val refused = call("com.example.attested", name, "nonce-1")
            assertEquals(1001, error(refused)["code"]!!.jsonPrimitive.int)
            assertTrue(error(refused)["message"]!!.jsonPrimitive.content.startsWith("Attestation failed"))
        }
        // Registers token-abc for one package and one nonce. From here on, both method names
        // return it as the raw response data.
        PlatformIntegrityAttestationSupplement.setToken("com.example.attested", "nonce-1", "token-abc")
        assertEquals("token-abc", call("com.example.attested", "get_attestation_token", "nonce-1").data)
        assertEquals("token-abc", call("com.example.attested", "get_integrity_token", "nonce-1").data)
        // A different nonce, or a different package with the same nonce, is still refused, so the
        // lookup depends on both keys together.
        assertEquals(1001, error(call("com.example.attested", "get_integrity_token", "nonce-2"))["code"]!!.jsonPrimitive.int)
        assertEquals(1001, error(call("com.example.other", "get_attestation_token", "nonce-1"))["code"]!!.jsonPrimitive.int)
    }

    @Test
    fun emptyNonceIsRefused() {
        for (name in listOf("get_attestation_token", "get_integrity_token")) {
            // An empty nonce gets this exact message from both method names.
            assertEquals("NONCE_ERROR: Client challenge cannot be empty", error(call("com.example.attested", name, ""))["message"]!!.jsonPrimitive.content)
        }
    }
}
