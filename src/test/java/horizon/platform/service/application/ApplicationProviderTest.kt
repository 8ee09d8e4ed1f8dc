package horizon.platform.service.application

import android.app.ActivityThread
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import app.broadcast.AppLaunchInfoLookup
import app.broadcast.AppManagerClient
import app.broadcast.ProviderErrorCode
import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.AppManagerService
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import horizon.platform.stubs.VrShell
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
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
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ApplicationProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val appManager = sharedAppManager
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        // Releasing here as well as in tearDown means the client starts unbound even if the
        // previous tearDown stopped before reaching its own release.
        releaseAppManager()
        appManager.install(app)
        // The order matters: the runtime is created, the caller identity is chosen with callAs,
        // and only then is the provider bound and stored.
        runtime = PlatformRuntime(app)
        runtime.callAs()
        provider = runtime.bind(ApplicationServiceProvider::class.java.name)
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
        // An empty pushConfig follows destroyAll so that the flags the launch and gated tests push
        // are not left in place for the next test.
        runtime.pushConfig()
        // cancelEndsARunningDownload sets holdInstalls; clearing it here lets later downloads
        // finish instead of waiting.
        appManager.holdInstalls = false
        releaseAppManager()
    }

    /**
     * Drops the connections the download calls keep, the client's bind task (which holds the first
     * test's Application) and its connected mark, so that this test binds its own stand-in.
     */
    private fun releaseAppManager() {
        // toList takes a snapshot of the listeners, so disconnecting each one does not walk a live
        // map that disconnect may change.
        AppManagerClient.listeners.values.toList().forEach { AppManagerClient.disconnect(app, it) }
        // The posted countdown runs only after every task queued on the handler before it, such as
        // the disconnects, so the await drains that queue; it gives up after five seconds instead
        // of hanging.
        val done = CountDownLatch(1)
        AppManagerClient.handler.post { done.countDown() }
        done.await(5, TimeUnit.SECONDS)
        AppManagerClient.bindTask = null
        AppManagerClient.connected.set(false)
    }

    /** [packageName] is installed on the device (package manager) and known to the app manager. */
    private fun installed(packageName: String, appId: String, latestVersionCode: Int = 1) {
        // Both sides are needed: the package manager supplies the installed version (code 1, name
        // "1.0"), while the app manager supplies the app id and the latest version code, and
        // get_version combines the two.
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.versionName = "1.0"
            it.longVersionCode = 1
        })
        appManager.putPackage(AppManagerService.Package(packageName, appId, latestVersionCode = latestVersionCode))
    }

    /**
     * Every call draws a fresh id from the shared counter; the default appId belongs to no
     * installed package, so only the update test passes its own.
     */
    private fun call(packageName: String, name: String, data: String = "{}", appId: String = "1234567890"): Response =
        provider.makeRequest(token(packageName, appId = appId), request(nextRequestId.incrementAndGet(), name, data = data))

    private fun body(response: Response): String {
        // The status message is the assertion text, so a failing call shows its error.
        assertEquals(response.status.message, 0, response.status.code)
        return response.data!!
    }

    private fun json(response: Response): JsonObject = Json.parseToJsonElement(body(response)).jsonObject

    /**
     * Error responses carry a JSON document in status.message, and its error object holds the code
     * and message.
     */
    private fun error(response: Response): JsonObject =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject

    private fun errorCode(response: Response) = error(response)["code"]!!.jsonPrimitive.int

    /** The AppDownloadResult an error carries as its message. */
    private fun installResult(response: Response) =
        Json.parseToJsonElement(error(response)["message"]!!.jsonPrimitive.content).jsonObject["installResult"]!!.jsonPrimitive.content

    /**
     * The next activity the launcher started. The launcher is one process-wide instance holding the
     * Application of the test that first used it, so its starts are recorded by that Application's
     * instrumentation.
     */
    private fun startedActivity(): Intent? {
        // getNextStartedActivity removes the recorded intent it returns, so each call yields the
        // following start, or null once none is left.
        val launcherContext = (ApplicationModule.provideLaunchOtherApp() as LaunchOtherAppImpl).context as ContextWrapper
        val thread: ActivityThread = ReflectionHelpers.getField(launcherContext.baseContext, "mMainThread")
        return ReflectionHelpers.callInstanceMethod(shadowOf(thread.instrumentation), "getNextStartedActivity")
    }

    private fun progressStatus(packageName: String) =
        json(call(packageName, "check_app_download_progress"))["statusCode"]!!.jsonPrimitive.content

    @Test
    fun installedApplicationsAndTheCallersVersion() {
        installed("com.example.versions", "2001", latestVersionCode = 3)
        val apps = Json.parseToJsonElement(body(call("com.example.versions", "get_installed_applications"))).jsonArray
        val entry = apps.map { it.jsonObject }.single { it["package_name"]!!.jsonPrimitive.content == "com.example.versions" }
        assertEquals("2001", entry["application_id"]!!.jsonPrimitive.content)
        assertEquals("INSTALLED", entry["status"]!!.jsonPrimitive.content)
        assertEquals(1, entry["version_code"]!!.jsonPrimitive.int)

        val version = json(call("com.example.versions", "get_version"))
        assertEquals(1, version["currentVersionCode"]!!.jsonPrimitive.int)
        assertEquals("1.0", version["currentVersion"]!!.jsonPrimitive.content)
        assertEquals(3, version["latestVersionCode"]!!.jsonPrimitive.int)
        // A package known to neither the package manager nor the app manager gives 2009.
        assertEquals(2009, errorCode(call("com.example.absent", "get_version")))
    }

    @Test
    fun launchOtherAppRefusesInOrder() {
        // The blocklist holds 777 and 778 and the allow flag is off; 779 is then registered with
        // launch info, so every call below is refused by a different check.
        runtime.pushConfig("oculus_platform_sdk:oc_launchotherapp_receivingapp_blocklist" to "777,778",
            "oculus_platform_sdk:oc_launchotherapp_allow_applab" to "false")
        AppLaunchInfoLookup.set("779", AppLaunchInfoLookup.AppLaunchInfo("com.example.applab", AppLaunchInfoLookup.DIRECT_LAUNCH, false, AppLaunchInfoLookup.Extras(2)))
        val game = "com.example.launcher"
        // An empty, a non-numeric and a missing app_id all give 2001; the blocklisted 778 gives
        // 2004; 779 gives 2005 while the allow flag is false.
        assertEquals(2001, errorCode(call(game, "launch_other_app", """{"app_id":""}""")))
        assertEquals(2001, errorCode(call(game, "launch_other_app", """{"app_id":"12ab"}""")))
        assertEquals(2001, errorCode(call(game, "launch_other_app", "{}")))
        assertEquals(2004, errorCode(call(game, "launch_other_app", """{"app_id":"778"}""")))
        assertEquals(2005, errorCode(call(game, "launch_other_app", """{"app_id":"779"}""")))
        // None of the refused calls starts an activity, so the launcher has recorded nothing.
        assertNull(startedActivity())
    }

    @Test
    fun launchOtherAppStartsAKnownAppThroughTheShellElseTheStorePage() {
        VrShell.install(app)
        AppLaunchInfoLookup.set("780", AppLaunchInfoLookup.AppLaunchInfo("com.example.target", AppLaunchInfoLookup.DIRECT_LAUNCH, false, null))
        val data = """{"app_id":"780","deeplink_options":{"deeplink_message":"level-2","room_id":"0"}}"""
        assertEquals("Successfully launched the target app 780",
            json(call("com.example.launcher", "launch_other_app", data))["payload"]!!.jsonPrimitive.content)
        val shell = startedActivity()!!
        assertEquals(VrShell.HOME, shell.component)
        assertEquals("apk://com.example.target", shell.dataString)
        // The deeplink options travel as JSON in the intent_cmd extra under ovr_social_launch; the
        // room_id "0" that was sent comes back as an empty string.
        val social = Json.parseToJsonElement(shell.getStringExtra("intent_cmd")!!).jsonObject["ovr_social_launch"]!!.jsonObject
        assertEquals("level-2", social["deeplink_message"]!!.jsonPrimitive.content)
        assertEquals("", social["room_id"]!!.jsonPrimitive.content)

        // 781 has no launch info set, so this call falls back to the store activity, with the app
        // id in the path of the uri extra before any query.
        body(call("com.example.launcher", "launch_other_app", """{"app_id":"781"}"""))
        val store = startedActivity()!!
        assertEquals("com.lorletix.store.StoreActivity", store.component!!.className)
        assertEquals("/item/781", store.getStringExtra("uri")!!.substringBefore('?'))
    }

    @Test
    fun gatedApisNeedTheirFlagOrDevelopmentMode() {
        runtime.pushConfig("horizon_platform_sdk:application_api_enabled" to "false")
        val refused = call("com.example.gated", "check_app_download_progress")
        // With the application flag off, both the progress call and the installed-applications
        // call get the feature-not-enabled code.
        assertEquals(ProviderErrorCode.ProviderFeatureNotEnabled.code, errorCode(refused))
        assertEquals(ProviderErrorCode.ProviderFeatureNotEnabled.code, errorCode(call("com.example.gated", "get_installed_applications")))
        runtime.pushConfig("horizon_platform_sdk:application_api_enabled" to "false", "horizon_platform_sdk:psdk_evo_dev_enabled" to "true")
        // Development mode lets the call through: the unknown package has no download.
        assertEquals(2012, errorCode(call("com.example.gated", "check_app_download_progress")))
    }

    @Test
    fun downloadCompletesAndItsProgressIsKept() {
        installed("com.example.download", "2002")
        // A finished download reports SUCCESS, yet the progress check afterward still reads
        // DOWNLOAD_QUEUED for the package.
        assertEquals("SUCCESS", json(call("com.example.download", "start_app_download"))["installResult"]!!.jsonPrimitive.content)
        assertEquals("DOWNLOAD_QUEUED", progressStatus("com.example.download"))
    }

    @Test
    fun downloadFailsWithLowStorage() {
        installed("com.example.full", "2003")
        appManager.failInstall("com.example.full", AppManagerService.LOW_STORAGE)
        val failed = call("com.example.full", "start_app_download")
        assertEquals(2015, errorCode(failed))
        assertEquals("LOW_STORAGE", installResult(failed))
    }

    @Test
    fun cancelEndsARunningDownload() {
        installed("com.example.cancel", "2004")
        // Holding installs keeps the download running, so the cancel below has a download to end.
        appManager.holdInstalls = true
        var started: Response? = null
        // start_app_download runs on its own thread because its response arrives only when the
        // download ends; that response is read after join.
        val starter = thread { started = call("com.example.cancel", "start_app_download") }
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 50 ms until progress reports DOWNLOADING and fails after five seconds, so
        // the cancel is sent only once the download has been reported as running.
        while (call("com.example.cancel", "check_app_download_progress").data.orEmpty().contains("DOWNLOADING").not()) {
            check(System.currentTimeMillis() < deadline) { "no progress reported" }
            Thread.sleep(50)
        }
        // The cancel succeeds, the starter then answers 2017, and a second cancel finds no
        // download and gives 2012, the same code an unknown package's progress gets.
        assertEquals("SUCCESS", json(call("com.example.cancel", "cancel_app_download"))["installResult"]!!.jsonPrimitive.content)
        starter.join(5000)
        assertEquals(2017, errorCode(started!!))
        assertEquals(2012, errorCode(call("com.example.cancel", "cancel_app_download")))
    }

    @Test
    fun updateInstallsAndRelaunchesTheApp() {
        installed("com.example.update", "2005", latestVersionCode = 2)
        // The caller's appId is passed as 2005 to match the installed package; the relaunch then
        // opens the store item page for that id.
        assertEquals("SUCCESS", json(call("com.example.update", "install_app_update_and_relaunch", appId = "2005"))["installResult"]!!.jsonPrimitive.content)
        assertEquals("/item/2005", startedActivity()!!.getStringExtra("uri")!!.substringBefore('?'))
    }

    companion object {
        /**
         * One stand-in for the whole class: the provider's components are process-wide and bind
         * with the Application of the first test, so every test must find the same service there.
         */
        private val sharedAppManager = AppManagerService()

        /** Each call gets its own request id, as the runtime gives them: the provider keys a request's job by it. */
        private val nextRequestId = java.util.concurrent.atomic.AtomicLong()
    }
}
