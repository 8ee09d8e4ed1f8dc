package app.broadcast

import android.util.Log

import com.facebook.ultralight.Inject
import com.meta.libraries.appmanager.aidl.AssetInfo

import java.util.concurrent.ConcurrentHashMap

/** Correlates asset install sessions with the asset and package that started them. */
interface DownloadRegistrar {
    val assetInfoById: MutableMap<Int, AssetInfo>
    val packageAssetIds: MutableMap<String, MutableSet<Int>>

    fun registerCorrelation(assetInfo: AssetInfo, packageName: String, downloadRegistrationId: Int): Boolean
}

class DownloadRegistrarImpl @Inject constructor() : DownloadRegistrar {

    constructor(i: Int) : this()

    /**
     * The registry holds one process-wide instance, so every lookup shares these maps.
     */
    // Map of download registration IDs to their AssetInfo
    override val assetInfoById: MutableMap<Int, AssetInfo> = ConcurrentHashMap()

    // Map of package names to their associated download registration IDs
    override val packageAssetIds: MutableMap<String, MutableSet<Int>> = ConcurrentHashMap()

    /**
     * Files a registration id under its asset's package. Returns false and leaves both maps
     * untouched when the asset id or package name is blank (whitespace-only counts as blank), or
     * when the package id is not exactly equal to the package name.
     */
    override fun registerCorrelation(
        assetInfo: AssetInfo,
        packageName: String,
        downloadRegistrationId: Int
    ): Boolean {
        val assetId = assetInfo.assetId

        // Validate inputs
        if (assetId.isBlank()) {
            Log.w("DownloadRegistrarImpl", "Cannot establish correlation for blank assetId")
            return false
        }

        if (packageName.isBlank()) {
            Log.w("DownloadRegistrarImpl", "Cannot establish correlation for blank packageName (assetId: $assetId)")
            return false
        }

        if (assetInfo.packageId != packageName) {
            Log.e("DownloadRegistrarImpl", "Package mismatch: assetInfo.packageId='${assetInfo.packageId}' != requestContextPackageName='$packageName' (assetId: $assetId)")
            return false
        }

        // Register the correlation under the asset's package ID
        val packageId = assetInfo.packageId
        // A repeated registration id replaces the earlier AssetInfo, and the package's set keeps
        // only one copy of the id.
        assetInfoById[downloadRegistrationId] = assetInfo
        packageAssetIds.computeIfAbsent(packageId) { ConcurrentHashMap.newKeySet<Int>() }
            .add(downloadRegistrationId)

        return true
    }

}
