package horizon.platform.service.voip

import android.os.Looper
import horizon.platform.stubs.PartiesProviderStandIn
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoipProviderTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own runtime, which tearDown
     * destroys.
     */
    private val runtime = PlatformRuntime(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = runtime.destroyAll()

    @Test
    fun microphoneAvailabilityFromPartiesProviderCachedUntilItChanges() {
        val parties = PartiesProviderStandIn.install()
        runtime.callAs()
        val provider = runtime.bind(VoipServiceProvider::class.java.name)
        val token = token("com.example.voip")
        val ask = { provider.makeRequest(token, request(1, "get_microphone_availability")).data }
        assertEquals("{\"microphone_available\":true}", ask())
        parties.setMicrophoneAvailable(false)
        // Idling runs whatever the availability change posted to the main looper before the second
        // ask.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("{\"microphone_available\":false}", ask())
        assertEquals(0, provider.makeRequest(token, request(2, "start")).status!!.code)
        assertEquals(0, provider.makeSession(token, request(3, "system_voip_state"), PlatformRuntime.SessionClient()).status!!.code)
    }
}
