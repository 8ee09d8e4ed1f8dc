/*
 * Robolectric tests that drive the abuse-report provider through the binder interface a client
 * sees. Each test gets a fresh PlatformRuntime and bound provider in setUp, and tearDown destroys
 * them. Launch and handled calls go through makeRequest, report sessions open with makeSession,
 * and system UI presses are broadcast from SYSTEM_UI under SENDER_PERMISSION. Results are read
 * back as started activities, session messages and the responses an Answers receiver records.
 */
package horizon.platform.service.abusereport

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import app.broadcast.ReceiverRegistrar
import horizon.platform.service.aidl.IHzPlatformRemoteSession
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
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AbuseReportProviderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    /** A result receiver of the system UI: records the responses it is sent. */
    private class Answers : ResultReceiver(null) {
        val responses = mutableListOf<String?>()

        /**
         * Records only the RESPONSE_KEY string. resultCode is ignored, and a null bundle records
         * null.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            responses += resultData?.getString(ReportRepositoryImpl.RESPONSE_KEY)
        }
    }

    @Before
    fun setUp() {
        runtime = PlatformRuntime(app)
        runtime.callAs()
        provider = runtime.bind(AbuseReportServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        runtime.pushConfig()
    }

    /**
     * Every launch comes from com.example.reporter with request id 5, which the dialog test
     * expects back as platform_request_id.
     */
    private fun launch(data: String) =
        provider.makeRequest(token("com.example.reporter"), request(5, "launch_advanced_report_flow", data = data))

    /**
     * Error details travel as JSON in status.message; this reads error.code and throws if either
     * key is missing.
     */
    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    /**
     * Opens a report_button_pressed session for the package and asserts status code 0 before
     * returning the client that collects its messages.
     */
    private fun open(packageName: String, id: Long) = PlatformRuntime.SessionClient().also {
        assertEquals(0, provider.makeSession(token(packageName), request(id, "report_button_pressed"), it).status.code)
    }

    /**
     * Builds the intent a system UI press sends. The result receiver extra is attached only when a
     * receiver is passed.
     */
    private fun press(packageName: String, reportee: String, receiver: ResultReceiver? = null) {
        val intent = Intent(ReportButtonPressedImpl.REPORT_BUTTON_PRESSED_ACTION)
            .putExtra(ReportButtonPressedImpl.PACKAGE, packageName)
            .putExtra(ReportButtonPressedImpl.REPORTEE_USER_ID_KEY, reportee)
        receiver?.let { intent.putExtra(ReportButtonPressedImpl.RESULT_RECEIVER_KEY_EXTRA, it) }
        runtime.sendBroadcastFrom(SYSTEM_UI, intent, ReceiverRegistrar.SENDER_PERMISSION)
    }

    @Test
    fun advancedReportFlowOpensTheReportDialogForTheContent() {
        // The deep link given to the dialog is built from the caller's package and content_id, and
        // carries request id 5 from launch as a query parameter.
        val response = launch("""{"content_id":"post-42","abuse_report_options":{"object_type":"OBJECT","report_type":"OBJECT"}}""")
        assertEquals(0, response.status.code)
        assertEquals("""{"didCancel":false}""", response.data)
        val dialog = shadowOf(app).nextStartedActivity
        assertEquals("com.lorletix.integrity.IntegrityActivity", dialog.component!!.className)
        val uri = Uri.parse(dialog.getStringExtra("uri"))
        assertEquals("/system_utilities/user_report/com.example.reporter/post-42/sdk_deeplink", uri.path)
        assertEquals("5", uri.getQueryParameter("platform_request_id"))
    }

    @Test
    fun eachBadReportInputHasItsCode() {
        // Each input breaks exactly one thing: no content_id, no options, empty options, then the
        // unknown object type PLANET.
        assertEquals(AbuseReportStatusCode.MISSING_CONTENT_ID.code, errorCode(launch("""{"abuse_report_options":{"object_type":"USER"}}""")))
        assertEquals(AbuseReportStatusCode.NULL_ABUSE_REPORT_OPTIONS.code, errorCode(launch("""{"content_id":"post-42"}""")))
        assertEquals(AbuseReportStatusCode.MISSING_OBJECT_TYPE.code,
            errorCode(launch("""{"content_id":"post-42","abuse_report_options":{}}""")))
        assertEquals(AbuseReportStatusCode.INVALID_OBJECT_TYPE.code,
            errorCode(launch("""{"content_id":"post-42","abuse_report_options":{"object_type":"PLANET"}}""")))
        // No rejected launch may start an activity, so the started-activity queue is still empty.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aPressReachesTheSessionsOfItsPackageAndTheHandledRequestAnswersTheSystemUi() {
        val game = "com.example.pressed"
        val client = open(game, 21)
        val answers = Answers()
        // A press for a package with no open session reaches nobody, so next(0) on the game's
        // client returns null.
        press("com.example.without.session", "1003", answers)
        assertNull(client.next(0))
        press(game, "1002", answers)
        val message = client.next(1)!!
        assertEquals(0, message.status.code)
        assertEquals("1002", message.data)

        // report_request_handled from the game forwards its response string to the receiver stored
        // with the game's press, so Answers records only HANDLED.
        val handled = provider.makeRequest(token(game), request(22, "report_request_handled", data = """{"response":"HANDLED"}"""))
        assertEquals("""Sent reportRequestHandled response: {"response":"HANDLED"}""", handled.data)
        assertEquals(listOf<String?>("HANDLED"), answers.responses)
    }

    @Test
    fun theHandledBroadcastAnswersTheStoredReceiverOnce() {
        val answers = Answers()
        press("com.example.broadcast", "1002", answers)
        val handled = Intent(ReportRequestHandledImpl.REPORT_REQUEST_HANDLED_ACTION)
            .putExtra(ReportRequestHandledImpl.INTENT_KEY_REPORT_REQUEST_RESPONSE, "UNHANDLED")
            .putExtra(ReportRequestHandledImpl.PACKAGE, "com.example.broadcast")
        runtime.sendBroadcastFrom(SYSTEM_UI, handled, ReceiverRegistrar.SENDER_PERMISSION)
        // The same broadcast is sent twice, but the stored receiver is answered only the first
        // time, so one UNHANDLED is recorded.
        runtime.sendBroadcastFrom(SYSTEM_UI, handled, ReceiverRegistrar.SENDER_PERMISSION)
        assertEquals(listOf<String?>("UNHANDLED"), answers.responses)
    }

    @Test
    fun stoppedAndTornDownSessionsGetNoPresses() {
        val game = "com.example.stopped"
        val first = open(game, 31)
        val second = open(game, 32)
        // Stopping the first session through its binder removes only that session, so the second,
        // still open, gets the press.
        assertEquals(0, IHzPlatformRemoteSession.Stub.asInterface(first.session).stop().code)
        press(game, "1002")
        assertNull(first.next(0))
        assertEquals("1002", second.next(1)!!.data)

        // tearDownAppSession drops every remaining session of the package, so the next press
        // reaches none.
        assertEquals(0, provider.tearDownAppSession(token(game)).code)
        press(game, "1003")
        assertNull(second.next(0))
    }

    private companion object {
        const val SYSTEM_UI = "com.lorletix.systemux"
    }
}
