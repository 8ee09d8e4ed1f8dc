/*
 * Drives the asset file service provider against an app manager seeded with four assets for one
 * game. The tests cover listing, status lookups, deletes, downloads, cancels and a download update
 * session. Each test registers the package and seeds assets before install, then binds the
 * provider and waits on awaitAppManager before sending any request. Requests all go out with
 * request id 1 and version 0. Answers are read either as JSON bodies after a zero status or as
 * error codes from the JSON in the status message. Some tests add assets with a numeric state to
 * reach cases the seed does not cover.
 */
package horizon.platform.service.assetfile

import horizon.platform.service.aidl.IHzPlatformServiceProvider
import horizon.platform.service.aidl.Response
import horizon.platform.stubs.AppManagerService
import horizon.platform.stubs.AppManagerService.Asset
import horizon.platform.stubs.PlatformRuntime
import horizon.platform.stubs.PlatformRuntime.Companion.request
import horizon.platform.stubs.PlatformRuntime.Companion.token
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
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
class AssetFileProviderTest {
    private val game = "com.example.assets"
    /**
     * Same id that setUp registers for the game and that every token carries.
     */
    private val appId = "2000000012"
    private val appManager = AppManagerService()
    private lateinit var runtime: PlatformRuntime
    private lateinit var provider: IHzPlatformServiceProvider

    @Before
    fun setUp() {
        appManager.putPackage(game, appId)
        // Seeds assets 1001 to 1004 for the game before install, as the list test reads them back.
        appManager.seedAssets(game)
        appManager.install(RuntimeEnvironment.getApplication())
        runtime = PlatformRuntime(RuntimeEnvironment.getApplication())
        runtime.callAs()
        provider = runtime.bind(AssetFileServiceProvider::class.java.name)
        runtime.awaitAppManager()
    }

    @After
    fun tearDown() {
        runtime.destroyAll()
    }

    private fun call(name: String, data: String = "{}"): Response =
        provider.makeRequest(token(game, appId = appId), request(1, name, 0, data))

    private fun body(response: Response): JsonObject {
        assertEquals(response.status.message, 0, response.status.code)
        return Json.parseToJsonElement(response.data!!).jsonObject
    }

    /**
     * Reads a string field; a missing key fails the test through the null assertion.
     */
    private fun JsonObject.text(key: String) = get(key)!!.jsonPrimitive.content

    private fun errorCode(response: Response) =
        Json.parseToJsonElement(response.status.message).jsonObject["error"]!!.jsonObject["code"]!!.jsonPrimitive.int

    /**
     * status_by_id takes the camel-case assetFileId key, unlike the delete and download requests,
     * which use asset_file_id.
     */
    private fun downloadStatus(id: String) = body(call("status_by_id", """{"assetFileId":"$id"}""")).text("downloadStatus")

    @Test
    fun listsAssetsAndTheirStatusByIdAndName() {
        // Seeded order is 1001 to 1004; file paths sit under /sdcard/Android/obb/<package>/ with
        // the file name, and the fourth asset carries a language object tagged fr-FR.
        val list = body(call("get_list"))["assetDetails"]!!.jsonArray.map { it.jsonObject }
        assertEquals(listOf("1001", "1002", "1003", "1004"), list.map { it.text("assetId") })
        assertEquals("/sdcard/Android/obb/$game/level_1.obb", list[0].text("filepath"))
        assertEquals(listOf("free", "entitled"), list.take(2).map { it.text("iapStatus") })
        assertEquals("fr-FR", list[3]["language"]!!.jsonObject.text("tag"))
        // The seed has 1001 installed, 1002 in progress and the French language pack available,
        // the last one looked up by file name.
        assertEquals("installed", body(call("status", """{"assetFileId":"1001"}""")).text("downloadStatus"))
        assertEquals("in-progress", downloadStatus("1002"))
        val byName = body(call("status_by_name", """{"asset_file_name":"lang_fr_fr.obb"}"""))
        assertEquals("available", byName.text("downloadStatus"))
        assertEquals("language_pack", byName.text("assetType"))
    }

    @Test
    fun deletesInstalledAssets() {
        // Asset 1005 is added with state 3 so delete_by_name has a third asset to delete besides
        // the seeded 1001 and 1003.
        appManager.putAsset(Asset(game, "1005", "extra.obb", 16), state = 3)
        // The three delete requests answer with different fields: success and filepath, asset_id,
        // and asset_file_id.
        val deleted = body(call("delete", """{"asset_file_id":"1001"}"""))
        assertTrue(deleted["success"]!!.jsonPrimitive.boolean)
        assertEquals("/sdcard/Android/obb/$game/level_1.obb", deleted.text("filepath"))
        assertEquals("1003", body(call("delete_by_id", """{"asset_file_id":"1003"}""")).text("asset_id"))
        assertEquals("1005", body(call("delete_by_name", """{"asset_file_name":"extra.obb"}""")).text("asset_file_id"))
        // Each deleted asset reads back as available afterwards.
        assertEquals(listOf("available", "available", "available"), listOf("1001", "1003", "1005").map(::downloadStatus))
    }

    @Test
    fun downloadsStartInstallSessions() {
        // download and download_by_id answer with the asset id; download_by_name answers with the
        // file path.
        assertEquals("1004", body(call("download", """{"asset_file_id":"1004"}""")).text("asset_id"))
        assertEquals("1001", body(call("download_by_id", """{"asset_file_id":"1001"}""")).text("asset_id"))
        val byName = body(call("download_by_name", """{"asset_file_name":"lang_en_us.obb"}"""))
        assertEquals("/sdcard/Android/obb/$game/lang_en_us.obb", byName.text("filepath"))
        val idList = call("download_by_id_list", """{"asset_file_id_list":["1001","1002"]}""")
        // List downloads return only a number in data, positive here, and the name list call made
        // afterwards returns a larger one than the id list call.
        assertTrue(idList.data!!.toInt() > 0)
        val nameList = call("download_by_name_list", """{"asset_file_name_list":["level_1.obb","hd_textures.obb"]}""")
        assertTrue(nameList.data!!.toInt() > idList.data!!.toInt())
        assertEquals("in-progress", downloadStatus("1004"))
    }

    @Test
    fun cancelsDownloadsInProgress() {
        // Two extra assets with state 2 give the by-id and by-name cancels something to cancel
        // besides the seeded 1002.
        appManager.putAsset(Asset(game, "1005", "extra_1.obb", 16), state = 2)
        appManager.putAsset(Asset(game, "1006", "extra_2.obb", 16), state = 2)
        assertTrue(body(call("download_cancel", """{"asset_file_id":"1002"}"""))["success"]!!.jsonPrimitive.boolean)
        assertEquals("1005", body(call("download_cancel_by_id", """{"assetFileId":"1005"}""")).text("asset_id"))
        val byName = body(call("download_cancel_by_name", """{"asset_file_name":"extra_2.obb"}"""))
        assertEquals("/sdcard/Android/obb/$game/extra_2.obb", byName.text("filepath"))
        // All three cancelled downloads fall back to available.
        assertEquals(listOf("available", "available", "available"), listOf("1002", "1005", "1006").map(::downloadStatus))
    }

    @Test
    fun downloadUpdateSessionReceivesProgressThenCompletion() {
        // SessionClient collects the messages the provider pushes; makeSession answers with the
        // string true in data once the session is open.
        val client = PlatformRuntime.SessionClient()
        assertEquals("true", provider.makeSession(token(game, appId = appId), request(7, "download_update"), client).data)
        // A single-name download reaches the session: two progress updates at 2048 and 4096 bytes,
        // then a completed one at 4096 for asset 1001.
        body(call("download_by_name", """{"asset_file_name":"level_1.obb"}"""))
        val updates = List(3) { Json.parseToJsonElement(client.next()!!.data!!).jsonObject }
        assertEquals(listOf(2048, 4096, 4096), updates.map { it["bytes_transferred"]!!.jsonPrimitive.int })
        assertEquals(listOf(false, false, true), updates.map { it["completed"]!!.jsonPrimitive.boolean })
        assertEquals("1001", updates.last().text("asset_file_id"))
        // A list download registers no correlation, so the session hears nothing of it.
        call("download_by_id_list", """{"asset_file_id_list":["1002"]}""")
        // next with argument 1 returns null here, so nothing reached the session for the list
        // download.
        assertEquals(null, client.next(1))
    }

    @Test
    fun badRequestsBlankNamesAndUnknownAssetsAreRefused() {
        // Malformed JSON, a non-numeric id like x1 and blank or empty names all map to
        // INVALID_REQUEST_FORMAT; unknown ids or names map to NOT_ENTITLED, and one unknown id
        // fails a whole id list.
        val invalid = AssetFileStatusCode.INVALID_REQUEST_FORMAT.code
        val notEntitled = AssetFileStatusCode.NOT_ENTITLED.code
        assertEquals(invalid, errorCode(call("status_by_id", "not json")))
        assertEquals(invalid, errorCode(call("delete_by_id", """{"asset_file_id":"x1"}""")))
        assertEquals(invalid, errorCode(call("delete_by_name", """{"asset_file_name":"  "}""")))
        assertEquals(invalid, errorCode(call("download_cancel_by_name", """{"asset_file_name":""}""")))
        assertEquals(notEntitled, errorCode(call("status_by_id", """{"assetFileId":"9999"}""")))
        assertEquals(notEntitled, errorCode(call("download_by_name", """{"asset_file_name":"missing.obb"}""")))
        assertEquals(notEntitled, errorCode(call("download_by_id_list", """{"asset_file_id_list":["1001","9999"]}""")))
    }

    @Test
    fun deleteAndCancelTheAppManagerRefusesFail() {
        // The app manager refuses to delete 1004 and to cancel the installed 1001; these surface
        // as DELETE_FAILED and CANCEL_FAILED, and 1001 stays installed.
        assertEquals(AssetFileStatusCode.DELETE_FAILED.code, errorCode(call("delete_by_id", """{"asset_file_id":"1004"}""")))
        assertEquals(AssetFileStatusCode.CANCEL_FAILED.code, errorCode(call("download_cancel_by_id", """{"assetFileId":"1001"}""")))
        assertEquals("installed", downloadStatus("1001"))
    }
}
