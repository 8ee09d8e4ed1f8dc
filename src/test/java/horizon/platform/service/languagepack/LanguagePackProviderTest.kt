/*
 * Tests the language-pack provider through its request interface, backed by a stub app manager
 * that holds the game's package, its seeded assets and a per-game language map. Every test sends
 * named requests with a token for the game's package and app id. It then reads either the JSON
 * body of a success or the nested error code that failures carry in the status message. The
 * set-current test also opens an asset-file download_update session to collect progress messages,
 * and it polls afterwards because the new tag can appear in get_current only after set_current has
 * returned.
 */
package horizon.platform.service.languagepack

import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.service.assetfile.AssetFileServiceProvider
import horizon.platform.service.assetfile.AssetFileStatusCode
import horizon.platform.stubs.AppManagerService
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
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
class LanguagePackProviderTest {
    private val game = "com.example.lang"
    private val appId = "2000000013"
    /**
     * JUnit builds a new test instance per test method, so changes a test makes to languagePacks
     * never reach the next test.
     */
    private val appManager = AppManagerService()
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        // Order matters here: the package and its assets are registered and the app manager is
        // installed into the application before the runtime binds the provider, and
        // awaitAppManager is the last step before any request is sent.
        appManager.putPackage(game, appId)
        appManager.seedAssets(game)
        appManager.install(RuntimeEnvironment.getApplication())
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.callAs()
        provider = runtime.bind(LanguagePackServiceProvider::class.java.name)
        runtime.awaitAppManager()
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
    }

    /**
     * Every request uses request id 1 and version 0, and pkg lets a test call as a package the app
     * manager never registered, such as com.example.none.
     */
    private fun call(name: String, data: String = "{}", pkg: String = game): Response =
        provider.makeRequest(token(pkg, appId = appId), request(1, name, 0, data))

    private fun body(response: Response): JsonObject {
        // The status message doubles as the assertion text, so a failing call shows the provider's
        // error instead of a bare code mismatch; data must then be non-null.
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!).jsonObject
    }

    /**
     * This reads language.tag out of get_current's body, so it also fails the test whenever
     * get_current answers with an error.
     */
    private fun currentTag() = body(call("get_current"))["language"]!!.jsonObject["tag"]!!.jsonPrimitive.content

    /**
     * Failures put JSON shaped as {"error":{"code":n}} into status.message rather than into data,
     * and this pulls out n.
     */
    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    @Test
    fun getCurrentAnswersTheAppsLanguagePack() {
        val current = body(call("get_current"))
        // The seeded pack for en-US is expected as asset 1003, already installed.
        assertEquals("1003", current["assetId"]!!.jsonPrimitive.content)
        assertEquals("installed", current["downloadStatus"]!!.jsonPrimitive.content)
        assertEquals("en-US", currentTag())
    }

    @Test
    fun setCurrentInstallsThePackReportsToDownloadUpdateAndSetsIt() {
        // The session is opened before set_current so that the client is already listening when
        // the pack for fr-FR, asset 1004, starts to install.
        val assetFile = runtime.bind(AssetFileServiceProvider::class.java.name)
        val client = PlatformRuntime.SessionClient()
        assetFile.makeSession(token(game, appId = appId), request(9, "download_update"), client)
        assertEquals("1004", body(call("set_current", """{"tag":"fr-FR"}"""))["asset_id"]!!.jsonPrimitive.content)
        // Exactly three updates are expected, and only the last one is marked completed;
        // client.next() must return each of them, or the !! fails the test.
        val updates = List(3) { Json.parseToJsonElement(client.next()!!.data!!).jsonObject }
        assertEquals(listOf(false, false, true), updates.map { it["completed"]!!.jsonPrimitive.boolean })
        // This waits up to 3000 ms in 50 ms steps, because get_current can still report the old
        // tag just after set_current answers.
        val end = System.currentTimeMillis() + 3000
        while (currentTag() != "fr-FR" && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals("fr-FR", currentTag())
        assertEquals("fr-FR", appManager.languagePacks[game])
    }

    @Test
    fun setCurrentRefusesMissingTagsUnknownPacksAndBadJson() {
        // A blank tag such as " " gets NOT_ENTITLED, which is the same code an unregistered
        // package gets; an unknown tag gets LANGUAGE_PACK_NOT_FOUND, and data that is not JSON
        // reuses the asset-file service's INVALID_REQUEST_FORMAT code.
        val missing = call("set_current", """{"tag":" "}""")
        assertEquals(LanguagePackStatusCode.NOT_ENTITLED.code, errorCode(missing))
        assertEquals(LanguagePackStatusCode.LANGUAGE_PACK_NOT_FOUND.code, errorCode(call("set_current", """{"tag":"de-DE"}""")))
        assertEquals(AssetFileStatusCode.INVALID_REQUEST_FORMAT.code, errorCode(call("set_current", "not json")))
        assertEquals(LanguagePackStatusCode.NOT_ENTITLED.code, errorCode(call("set_current", """{"tag":"fr-FR"}""", pkg = "com.example.none")))
    }

    @Test
    fun getCurrentNeedsAssetsASetLanguageAndItsPack() {
        // A package with no assets gets NOT_ENTITLED first; after that, the same game fails
        // differently only by what languagePacks holds for it: a tag with no pack gives NOT_FOUND,
        // and no entry at all gives NOT_SET.
        assertEquals(LanguagePackStatusCode.NOT_ENTITLED.code, errorCode(call("get_current", pkg = "com.example.none")))
        appManager.languagePacks[game] = "de-DE"
        assertEquals(LanguagePackStatusCode.LANGUAGE_PACK_NOT_FOUND.code, errorCode(call("get_current")))
        appManager.languagePacks.remove(game)
        assertEquals(LanguagePackStatusCode.LANGUAGE_PACK_NOT_SET.code, errorCode(call("get_current")))
    }
}
