/*
 * Handles a request to switch an app's current language pack. It decodes the JSON request, checks
 * the tag, finds the matching asset among the app's assets, starts an install session and answers
 * with the asset id and resolved path. Two concurrent maps record each pending session in both
 * directions, so install-status callbacks can recover the package and tag and then store the
 * selection through AssetStoreInvoker. onCreate only connects; this instance joins the session
 * listeners in onServiceConnected, which must happen before any status callback can arrive.
 */
package horizon.platform.service.languagepack

import app.broadcast.ActionType
import app.broadcast.AssetInfoUtils
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.LazyFactory

import app.broadcast.AppManagerClient
import app.broadcast.JsonCodec
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.AssetStoreInvoker
import app.broadcast.DownloadRegistrar
import app.broadcast.ManagerCallInvoker
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import app.broadcast.SessionManager

import android.content.Context
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.meta.libraries.appmanager.AssetInstallSessionListener
import com.meta.libraries.appmanager.aidl.AssetInfo

import horizon.platform.service.languagepack.transport.v1.AssetFileDownloadResult
import horizon.platform.service.languagepack.transport.v1.SetCurrent as SetCurrentRequest
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import java.util.concurrent.ConcurrentHashMap

public class SetCurrentImpl(context: Context) : AssetInstallSessionListener(), ServiceConnectionListener, SetCurrent {
  val context: Context = context
  /**
   * Resolved from the graph client on first use and touched only when sessionManager already holds
   * a session for the requesting package.
   */
  private val downloadStartedRegistrar: DownloadRegistrar by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.DOWNLOAD_STARTED_REGISTRAR) as DownloadRegistrar
  }
  internal val sessionManager: SessionManager by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.SESSION_MANAGER) as SessionManager
  }
  /**
   * Holds at most one pending session per package, because installLanguagePack evicts the older id
   * first: package "a" starting session 5 and then session 7 leaves only 7 here.
   */
  @VisibleForTesting
  val sessionIdToPackageNameAndLanguageTagMap:
      ConcurrentHashMap<Int, Pair<String, String>> =
      ConcurrentHashMap()
  /**
   * Reverse index that lets a new install for the same package find and evict its previous session
   * id.
   */
  val packageNameToSessionIdMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

  override fun onCreate() {
    AppManagerClient.connect(context, this)
  }

  override fun onDestroy() {
    AppManagerClient.disconnect(context, this)
  }

  override fun onServiceConnected() {
    val client = AppManagerClient
    // Without this registration onAssetInstallStatusChanged never fires and pending entries are
    // never stored or cleared.
    client.sessionListeners.addListener(this)
  }

  override fun onServiceDisconnected(str: String) {
    val map = AppManagerClient.listeners
    // Removal is keyed by this object's hashCode; unregistering from the service is attempted only
    // once no listeners remain and the registered flag is set.
    map.remove(hashCode())
    if (map.isEmpty() && AppManagerClient.assetListenerRegistered.get()) {
      try {
        val manager = AppManagerClient.appManager
        if (manager == null) {
          // A missing appManager is thrown here so the catch below logs it instead of letting it
          // escape the callback.
          throw UninitializedPropertyAccessException("lateinit property appManager has not been initialized")
        }
        manager.unregisterAssetInstallSessionListener(AssetInstallSessionListener())
      } catch (e: Exception) {
        FormatHelper.logError("Failed to unregister asset listener from service: ", "AppManagerClient", e)
      }
    }
  }

  override fun onServiceConnectionFailed(exception: Exception) {}

  public override suspend fun setCurrent(context: RequestContext, request: Request): Response {
    try {
      val setCurrentRequest =
          request.data.let { data ->
            val serializer = SetCurrentRequest.serializer()
            val codec = JsonCodec.DEFAULT
            // A decode that raises InvalidLaunchJsonException yields invalidRequestResponse, while
            // any other exception from this block yields error 1001.
            val parsedJson = codec.decode(serializer, data)
            parsedJson
          }

      // Validate language tag argument
      val languageTag = setCurrentRequest.tag
      // Null, empty and whitespace-only tags are rejected before any app manager call.
      if (languageTag.isNullOrBlank()) {
        Log.e(TAG, "Missing argument: tag")
        return CommonUtils.errorResponse("missing argument: tag", LanguagePackStatusCode.NOT_ENTITLED.code)
      }

      val appManagerClient = AppManagerClient
      val packageName = context.packageName
      val listener = ManagerCallInvoker(packageName)
      // A null list means the package's assets could not be fetched, and the request is refused.
      val assetList = CommonUtils.callWithClient(appManagerClient, listener) as List<AssetInfo>?

      if (assetList == null) {
        FormatHelper.logWarning("Failed to get asset list for package: ", packageName, TAG)
        return CommonUtils.errorResponse("not entitled", LanguagePackStatusCode.NOT_ENTITLED.code)
      }

      // Exact string match where the first hit wins, so "en-US" does not match an asset tagged
      // "en".
      val language = assetList.firstOrNull { asset -> asset.languageCode == languageTag }
      if (language == null) {
        FormatHelper.logWarning("No language pack found for language tag: ", languageTag, TAG)
        return CommonUtils.errorResponse(
            "no language pack found for $languageTag",
            LanguagePackStatusCode.LANGUAGE_PACK_NOT_FOUND.code)
      }

      // Success means only that a session started; completion is reported later through
      // onAssetInstallStatusChanged.
      val success = installLanguagePack(packageName, language, languageTag)
      if (!success) {
        FormatHelper.logWarning("Failed to initiate installation for language pack: ", languageTag, TAG)
        return CommonUtils.errorResponse(
            "installation failed",
            LanguagePackStatusCode.INSTALLATION_FAILED_OR_INTERNAL_ERROR.code)
      }
      // The response is returned while the download may still be running.
      val mobilePath = AssetInfoUtils.resolvePath(language, context.packageName)
      val result = AssetFileDownloadResult(language.assetId, mobilePath)

      return Response.Success(result.toJson())
    } catch (e: InvalidLaunchJsonException) {
      Log.w(TAG, "Invalid request format - falling back to placeholder response", e)
      return CommonUtils.invalidRequestResponse()
    } catch (e: Exception) {
      Log.e(TAG, "Unexpected error in setCurrent", e)
      return Response.Error(1001, "unknown error", emptyMap())
    }
  }

  override fun handleAppTeardown(str: String) {}

  override fun onAssetInstallStatusChanged(assetSessionId: Int, assetInstallSessionStatus: Int) {
    // Only status 3 triggers storing the selection; every other status is ignored and leaves the
    // mapping in place.
    if (assetInstallSessionStatus == 3) {
      if (sessionIdToPackageNameAndLanguageTagMap.containsKey(assetSessionId)) {
        val entry = sessionIdToPackageNameAndLanguageTagMap.get(assetSessionId)
        if (entry != null) {
          val packageName = entry.first
          val languageTagStr = entry.second
          val languageTag = LanguagePackSelection(packageName, languageTagStr)
          val client = AppManagerClient
          CommonUtils.callWithClient(client, AssetStoreInvoker(languageTag.packageName, languageTag.tag))
          // Entries are dropped only after the store call returns, so an exception from it leaves
          // them in both maps.
          sessionIdToPackageNameAndLanguageTagMap.remove(assetSessionId)
          packageNameToSessionIdMap.remove(packageName)
        }
      }
    }
  }

  private suspend fun installLanguagePack(
      packageName: String,
      language: AssetInfo,
      languageTag: String
  ): Boolean {
    return try {
      // A session id above zero counts as started; zero or negative is treated as failure.
      val sessionID = AppManagerClient.startInstall(packageName, listOf(language.assetId.toLong()))

      if (sessionID > 0) {
        // Evicting the older session means its later completion finds no entry and cannot
        // overwrite the newer tag.
        if (packageNameToSessionIdMap.containsKey(packageName)) {
          sessionIdToPackageNameAndLanguageTagMap.remove(packageNameToSessionIdMap[packageName])
        }
        sessionIdToPackageNameAndLanguageTagMap[sessionID] =
            packageName to languageTag
        packageNameToSessionIdMap[packageName] = sessionID

        // The download correlation is registered only for packages that sessionManager currently
        // tracks.
        if (sessionManager.sessionsByPackage.containsKey(packageName)) {
          downloadStartedRegistrar.registerCorrelation(language, packageName, sessionID)
        }

        true
      } else {

        FormatHelper.logWarning("Failed to initiate installation for language pack: ", languageTag, TAG)
        false
      }
    } catch (e: Exception) {
      // Every exception becomes false, so setCurrent reports installation failed rather than the
      // generic error.
      Log.e(TAG, "Exception during language pack installation", e)
      false
    }
  }

  companion object {
    const val TAG: String = "SetCurrentImpl"
  }
}
