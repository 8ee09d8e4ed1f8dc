/*
 * Turns an app-manager AssetInfo and its optional AssetSetting into a transport AssetDetails for
 * one account id. Numeric states and availability codes become string labels. Path and asset
 * source come from AssetInfoUtils, and language fields are filled only for assets that
 * AssetInfoUtils reports as language packs.
 */
package horizon.platform.service.assetfile

import com.meta.libraries.appmanager.aidl.AssetInfo
import com.meta.libraries.appmanager.aidl.AssetSetting
import horizon.platform.service.assetfile.transport.v1.AssetDetails
import horizon.platform.service.assetfile.transport.v1.LanguagePackInfo
import app.broadcast.AssetInfoUtils

class AssetDetailConverter {
  private fun languagePackInfo(info: AssetInfo): LanguagePackInfo? {
    if (!AssetInfoUtils.isLanguagePack(info)) {
      return null
    }
    val languageCode = info.languageCode
    val languageName = info.languageName
    val localizedName = info.localizedName
    return LanguagePackInfo(
        englishName = languageName,
        nativeName = localizedName,
        tag = languageCode,
    )
  }

  fun convertAssetInfo(
      accountId: String,
      info: AssetInfo,
      setting: AssetSetting?,
  ): AssetDetails {
    // local is true only when the account id equals the asset's packageId; it decides entitlement
    // for availability 1 below.
    val local = accountId == info.packageId
    val source = AssetInfoUtils.resolvePath(info, accountId)
    val installState =
        if (setting == null) {
          "available"
        } else {
          // State 3 maps to installed, 2 to in-progress, and any other value, like a missing
          // setting, to available.
          when (setting.state) {
            3 -> "installed"
            2 -> "in-progress"
            else -> "available"
          }
        }
    val languagePackInfo = languagePackInfo(info)
    val type = AssetInfoUtils.getAssetSource(info)
    val entitlement =
        when (info.availability) {
          // Availability 1 is entitled only when local; e.g. accountId "a" with packageId "b"
          // yields not-entitled. Codes other than 0 and 1 also yield not-entitled.
          1 ->
              if (local) {
                "entitled"
              } else {
                "not-entitled"
              }
          0 -> "free"
          else -> "not-entitled"
        }

    return AssetDetails(
        assetId = info.assetId,
        assetType = type,
        downloadStatus = installState,
        filepath = source,
        iapStatus = entitlement,
        language = languagePackInfo,
        metadata = info.metadata,
    )
  }
}
