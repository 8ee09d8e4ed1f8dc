/*
 * Tests that the avatar provider's launch_avatar_editor request starts the editor by its action,
 * with a uri extra naming the caller and the request, and that a start no activity can answer
 * comes back as the provider's launch-failed code.
 */
package horizon.platform.service.avatar

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import horizon.platform.service.aidl.IHzPlatformServiceProvider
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AvatarProviderTest {
    /**
     * A getter, so each use reads the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        runtime = PlatformRuntime(app)
        runtime.callAs()
        provider = runtime.bind(AvatarServiceProvider::class.java.name)
        // Starting an activity no installed app answers fails, as on the device.
        shadowOf(app).checkActivities(true)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
    }

    private fun launch(id: Long) = provider.makeRequest(token("com.example.avatar"), request(id, "launch_avatar_editor"))

    @Test
    fun launchAvatarEditorStartsTheEditorWithItsUri() {
        // The editor activity needs an intent filter for its action with the default category,
        // because an implicit start only resolves to activities that declare it.
        val editor = ComponentName(EDITOR_PACKAGE, "$EDITOR_PACKAGE.AvatarEditorActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(editor)
        shadowOf(app.packageManager).addIntentFilterForActivity(editor, IntentFilter(EDITOR_ACTION).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val response = launch(7)
        assertEquals(0, response.status.code)
        // The request answers request_sent true once the start has gone through.
        assertEquals("""{"request_sent":true}""", response.data)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(EDITOR_ACTION, started.action)
        val uri = Uri.parse(started.getStringExtra("uri"))
        assertEquals("apk://com.example.avatar", uri.getQueryParameter("returnUrl"))
        assertEquals("7", uri.getQueryParameter("platform_request_id"))
    }

    @Test
    fun aFailedStartAnswersItsError() {
        // No editor is registered in this test, so the start fails and the status is 1 with the
        // provider's launch-failed code.
        val response = launch(8)
        assertEquals(1, response.status.code)
        val error = Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject
        assertEquals(LaunchAvatarEditorImpl.AVATAR_EDITOR_LAUNCH_FAILED_ERROR_CODE, error["code"]!!.jsonPrimitive.int)
    }

    private companion object {
        const val EDITOR_PACKAGE = "com.lorletix.avatareditor"
        const val EDITOR_ACTION = "com.lorletix.avatareditor.action.ACTION_AVATAR_EDITOR"
    }
}
