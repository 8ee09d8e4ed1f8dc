/*
 * Answers a get-current request by picking the asset whose language code matches the calling
 * package's chosen language pack and returning its details as JSON. getCurrent gets the package's
 * assets from AppManagerClient and reads the chosen language from the Horizon service entry for
 * the app id. It then fetches the matching asset's setting and passes both to
 * convertAssetInfoToAssetDetails. Each failing step returns its own error code, and no per-package
 * state is kept between requests.
 */
package horizon.platform.service.languagepack

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AssetInfoUtils
import app.broadcast.AssetRequestInvoker
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.HorizonServiceLocator
import app.broadcast.JsonCodec
import app.broadcast.ManagerCallInvoker
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import com.meta.libraries.appmanager.aidl.AssetInfo
import com.meta.libraries.appmanager.aidl.AssetSetting
import horizon.platform.service.languagepack.transport.v1.AssetDetails
import horizon.platform.service.languagepack.transport.v1.LanguagePackInfo
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class GetCurrentImpl(val context: Context) : ServiceConnectionListener, GetCurrent {

  companion object {
    const val TAG = "GetCurrentImpl"
  }

  private fun convertAssetInfoToAssetDetails(
      packageName: String,
      assetInfo: AssetInfo,
      assetSetting: AssetSetting?
  ): AssetDetails {
    val assetPath = AssetInfoUtils.resolvePath(assetInfo, packageName)
    // The status comes only from the setting's state: 3 gives "installed" and 2 gives
    // "in-progress". Any other state, or a null setting, gives "available".
    val assetStatus =
        assetSetting?.let {
          when (assetSetting.state) {
            3 -> "installed"
            2 -> "in-progress"
            else -> "available"
          }
        }
            ?: "available"
    val languagePackInfo = createLanguagePackInfo(assetInfo)

    val assetKind = AssetInfoUtils.getAssetSource(assetInfo)

    // Availability 0 maps to "free" and 1 to "entitled". Every other value, for example 5, maps to
    // "not-entitled".
    val entitlementStatus =
        when (assetInfo.availability) {
          0 -> "free"
          1 -> "entitled"
          else -> "not-entitled"
        }

    return AssetDetails(
        assetInfo.assetId,
        assetKind,
        assetStatus,
        assetPath,
        entitlementStatus,
        languagePackInfo,
        assetInfo.metadata)
  }

  /**
   * Returns null for assets that AssetInfoUtils does not report as language packs, so their
   * AssetDetails carries no language info.
   */
  private fun createLanguagePackInfo(assetInfo: AssetInfo): LanguagePackInfo? {
    return when (AssetInfoUtils.isLanguagePack(assetInfo)) {
      true ->
          LanguagePackInfo(assetInfo.languageName, assetInfo.localizedName, assetInfo.languageCode)
      else -> null
    }
  }

  /**
   * Paired with the unregister in onDestroy, so AppManagerClient is used only between the
   * two.
   */
  override fun onCreate() {
    AppManagerClient.connect(context, this)
  }

  /**
   * Connection events are ignored, and getCurrent does not check connection state before calling
   * the client.
   */
  override fun onServiceConnected() {}

  override fun onServiceDisconnected(error: String) {}

  override fun onServiceConnectionFailed(ex: Exception) {}

  override suspend fun getCurrent(requestContext: RequestContext, request: Request): Response {
    val packageName = requestContext.packageName
    try {
      val appManagerClient = AppManagerClient

      // A null asset list is treated as the package not being entitled and ends the request with
      // NOT_ENTITLED.
      val assetInfoList = CommonUtils.callWithClient(appManagerClient, ManagerCallInvoker(packageName)) as List<AssetInfo>?
        ?: run {
          FormatHelper.logWarning("App not entitled: ", packageName, TAG)
          return CommonUtils.errorResponse("not entitled",
            LanguagePackStatusCode.NOT_ENTITLED.code)
        }

      // The chosen language comes from the Horizon service entry for the app id; if there is no
      // entry, the request ends with the store or installation error.
      val horizonServiceInfo =
          HorizonServiceLocator.find(context, requestContext.appId)
              ?: run {
                return CommonUtils.errorResponse(
                    "Either the service couldn't be connected to, " +
                        "Horizon isn't installed, or you're running an incompatible version of Home/Horizon",
                    LanguagePackStatusCode.STORE_INSTALLATION_OR_INVALID_REQUEST_ERROR.code)
              }

      val fbContentPackage = horizonServiceInfo.contentPackage

      // A missing content package, a null language and an empty language all count as not set.
      val languagePackId =
          fbContentPackage?.let { packageInfo ->
            packageInfo.language.takeIf { !it.isNullOrEmpty() }
          }
              ?: run {
                FormatHelper.logWarning("Language pack not set for package: ", packageName, TAG)
                return Response.Error(LanguagePackStatusCode.LANGUAGE_PACK_NOT_SET.code,
                  "language pack not set", emptyMap())
              }

      // The first asset whose language code equals the chosen language wins. For example, language
      // "fr" selects the first asset with code "fr"; if no asset matches, the request ends with
      // LANGUAGE_PACK_NOT_FOUND.
      val selectedAssetInfo =
          assetInfoList.find { it.languageCode == languagePackId }
              ?: run {
                Log.w(TAG, "Missing language pack asset for language: $languagePackId, package: $packageName")
                return Response.Error(LanguagePackStatusCode.LANGUAGE_PACK_NOT_FOUND.code,
                  "missing language pack", emptyMap())
              }

      val uuid = selectedAssetInfo.uuid

      // The setting may be null, which convertAssetInfoToAssetDetails reports as "available".
      val assetSetting =
          CommonUtils.callWithClient(appManagerClient, AssetRequestInvoker(packageName, uuid)) as AssetSetting?

      val assetDetails =
          convertAssetInfoToAssetDetails(packageName, selectedAssetInfo, assetSetting)

      return Response.Success(JsonCodec.DEFAULT.encode(AssetDetails.serializer(), assetDetails))

    } catch (ex: Exception) {
      // Any exception from the steps above, including the client calls and JSON encoding, becomes
      // INSTALLATION_FAILED_OR_INTERNAL_ERROR with the exception text in the message.
      FormatHelper.logError(
          "Error getting current language pack for package: ", packageName, TAG, ex)
      return CommonUtils.errorResponse("Internal error: $ex",
                                        LanguagePackStatusCode.INSTALLATION_FAILED_OR_INTERNAL_ERROR.code)
    }
  }

  override fun onDestroy() {
    AppManagerClient.disconnect(context, this)
  }

  override fun handleAppTeardown(packageName: String) {
    // get is stateless
  }
}
