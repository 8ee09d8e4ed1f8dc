package horizon.platform.service.languagepack

import X.AppManagerClient
import X.AppManagerClientAssetListener
import X.AssetListCall
import X.AssetPaths
import X.CallHelpers
import X.CallerContext
import X.DownloadStartedRegistrar
import X.ILifecycle
import X.JsonCodec
import X.LanguagePackSelection
import X.LazyDelegates
import X.LazyModes
import X.RequestFormatException
import X.RuntimeHelpers
import X.ServiceIds
import X.ServiceLocator
import X.SessionManager
import X.TextFormat
import X.ValueHelpers

import android.content.Context
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.meta.libraries.appmanager.AssetInstallSessionListener
import com.meta.libraries.appmanager.aidl.AssetInfo

import horizon.platform.service.languagepack.transport.v1.AssetFileDownloadResult
import horizon.platform.service.languagepack.transport.v1.SetCurrent as SetCurrentRequest
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

public class SetCurrentImpl(context: Context) : AssetInstallSessionListener(0), ILifecycle, SetCurrent {
  val context: Context = context
  private val downloadStartedRegistrar: DownloadStartedRegistrar by LazyDelegates.create(LazyModes.DELEGATE_MODE) {
    ServiceLocator.get(ServiceIds.DOWNLOAD_STARTED_REGISTRAR) as DownloadStartedRegistrar
  }
  internal val sessionManager: SessionManager by LazyDelegates.create(LazyModes.DELEGATE_MODE) {
    ServiceLocator.get(ServiceIds.SESSION_MANAGER) as SessionManager
  }
  /**
   * Kept in step with packageNameToSessionIdMap: each recorded session ID maps to its package and
   * tag, and each package maps back to its current session ID.
   */
  @VisibleForTesting
  val sessionIdToPackageNameAndLanguageTagMap:
      ConcurrentHashMap<Int, Pair<String, String>> =
      ConcurrentHashMap()
  val packageNameToSessionIdMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

  override fun onCreate() {
    AppManagerClient.bind(context, this)
  }

  override fun onDestroy() {
    AppManagerClient.unbind(context, this)
  }

  override fun onServiceConnected() {
    val client = AppManagerClient.instance
    client.registerListener(this)
  }

  override fun onServiceDisconnected(str: String) {
    // Removes only this listener; the shared asset listener is unregistered once no listeners
    // remain, and a failure there is logged rather than thrown.
    val map = AppManagerClient.listenersByHash
    map.remove(hashCode())
    if (map.isEmpty() && AppManagerClient.assetListenerRegistered.get()) {
      try {
        val manager = AppManagerClient.appManager
        if (manager == null) {
          throw UninitializedPropertyAccessException("lateinit property appManager has not been initialized")
        }
        manager.unregisterAssetInstallListener(AppManagerClientAssetListener())
      } catch (e: Exception) {
        TextFormat.logException("Failed to unregister asset listener from service: ", "AppManagerClient", e)
      }
    }
  }

  override fun onServiceConnectionFailed(exception: Exception?) {}

  public override suspend fun setCurrent(context: CallerContext, request: Request): Response {
    try {
      val setCurrentRequest =
          request.data.let { data ->
            val serializer = SetCurrentRequest.serializer()
            val codec = JsonCodec.instance
            val parsedJson = codec.decode(serializer, data)
            parsedJson
          }

      // Validate language tag argument
      val languageTag = setCurrentRequest.tag
      if (languageTag.isNullOrBlank()) {
        Log.e(TAG, "Missing argument: tag")
        return CallHelpers.errorResponse("missing argument: tag", LanguagePackStatusCode.NOT_ENTITLED.code)
      }

      val appManagerClient = AppManagerClient.instance
      val packageName = context.packageName
      val listener = AssetListCall(packageName)
      val assetList = CallHelpers.queryAppManager(appManagerClient, listener) as List<AssetInfo>?

      if (assetList == null) {
        TextFormat.logMessage("Failed to get asset list for package: ", packageName, TAG)
        return CallHelpers.errorResponse("not entitled", LanguagePackStatusCode.NOT_ENTITLED.code)
      }

      // If several assets share the tag, the first one in the list is used.
      val language = assetList.firstOrNull { asset -> asset.languageTag == languageTag }
      if (language == null) {
        TextFormat.logMessage("No language pack found for language tag: ", languageTag, TAG)
        return CallHelpers.errorResponse(
            "no language pack found for $languageTag",
            LanguagePackStatusCode.LANGUAGE_PACK_NOT_FOUND.code)
      }

      // Success here means installation was started; the pack is applied later in
      // onAssetInstallStatusChanged.
      val success = installLanguagePack(packageName, language, languageTag)
      if (!success) {
        TextFormat.logMessage("Failed to initiate installation for language pack: ", languageTag, TAG)
        return CallHelpers.errorResponse(
            "installation failed",
            LanguagePackStatusCode.INSTALLATION_FAILED_OR_INTERNAL_ERROR.code)
      }
      val mobilePath = AssetPaths.filePathFor(language, context.packageName)
      val size = language.fileSize
      val result = AssetFileDownloadResult(size, mobilePath)

      return ValueHelpers.successResponse(result.toJson())
    } catch (e: RequestFormatException) {
      Log.w(TAG, "Invalid request format - falling back to placeholder response", e)
      return CallHelpers.placeholderResponse()
    } catch (e: Exception) {
      Log.e(TAG, "Unexpected error in setCurrent", e)
      return Response.Error(1001, "unknown error", RuntimeHelpers.emptyErrorData())
    }
  }

  override fun handleAppTeardown(str: String) {}

  override fun onAssetInstallStatusChanged(assetSessionId: Int, assetInstallSessionStatus: Int) {
    // Only this status value leads to applying a pack, and only for sessions recorded by
    // installLanguagePack; other sessions are ignored.
    if (assetInstallSessionStatus == 3) {
      if (sessionIdToPackageNameAndLanguageTagMap.containsKey(assetSessionId)) {
        val entry = sessionIdToPackageNameAndLanguageTagMap.get(assetSessionId)
        if (entry != null) {
          val packageName = entry.first
          val languageTagStr = entry.second
          val languageTag = LanguagePackSelection(packageName, languageTagStr)
          val client = AppManagerClient.instance
          AppManagerClient.applyLanguagePack(client, languageTag, false, UUID.randomUUID().toString())
          // Both maps are cleared together so a later install for the same package starts without
          // a stale session.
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
      val sessionID = AppManagerClient.instance.installAsset(packageName, language.assetId)

      // A non-positive session ID counts as a failed start and nothing is recorded.
      if (sessionID > 0) {
        // At most one pending session per package: a newer install drops the older session's
        // entry, so a late status for the older session applies nothing.
        if (packageNameToSessionIdMap.containsKey(packageName)) {
          sessionIdToPackageNameAndLanguageTagMap.remove(packageNameToSessionIdMap[packageName])
        }
        sessionIdToPackageNameAndLanguageTagMap[sessionID] =
            packageName to languageTag
        packageNameToSessionIdMap[packageName] = sessionID

        // Touches the lazy session manager before reading its shared session table.
        sessionManager
        // The download-started registration happens only if the package already has an entry in
        // the shared session table.
        if (SessionManager.sessionsByPackageName.containsKey(packageName)) {
          downloadStartedRegistrar.register(language, packageName, sessionID)
        }

        true
      } else {

        TextFormat.logMessage("Failed to initiate installation for language pack: ", languageTag, TAG)
        false
      }
    } catch (e: Exception) {
      // Any exception becomes false, so setCurrent reports installation failed instead of the
      // generic error.
      Log.e(TAG, "Exception during language pack installation", e)
      false
    }
  }

  companion object {
    const val TAG: String = "SetCurrentImpl"
  }
}
