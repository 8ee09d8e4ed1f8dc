/*
 * Binds the entitlements provider and checks two answers: get_is_viewer_entitled succeeds with
 * status code 0 and null data, and a different name, get_entitlements, answers status code 1. The
 * runtime is destroyed at the end of the test itself, since this class has no setUp or tearDown.
 */
package horizon.platform.service.entitlements

import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EntitlementsProviderTest {
    @Test
    fun getIsViewerEntitledAnswersAnEmptySuccessAndOtherNamesAreNotSupported() {
        val runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.callAs()
        val provider = runtime.bind(EntitlementsServiceProvider::class.java.name)
        val token = token("com.example.entitled", appId = "9990001")
        val answer = provider.makeRequest(token, request(5, "get_is_viewer_entitled"))
        assertEquals(0, answer.status.code)
        assertEquals(null, answer.data)
        // Status code 1 is the failure code that the other provider tests also read for refused
        // calls.
        assertEquals(1, provider.makeRequest(token, request(6, "get_entitlements")).status.code)
        runtime.destroyAll()
    }
}
