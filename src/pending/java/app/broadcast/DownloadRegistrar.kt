package app.broadcast

import android.util.Log

import com.facebook.ultralight.Inject
import com.meta.libraries.appmanager.aidl.AssetInfo

import java.util.concurrent.ConcurrentHashMap

class DownloadRegistrarImpl @Inject constructor() {

    constructor(i: Int) : this()

    /**
     * Both maps are shared by all instances through the companion.
     */
    companion object {
        // Map of download registration IDs to their AssetInfo
        val assetInfoById: MutableMap<Int, AssetInfo> = ConcurrentHashMap()

        // Map of package names to their associated download registration IDs
        val packageAssetIds: MutableMap<String, MutableSet<Int>> = ConcurrentHashMap()
    }

    /**
     * Files a registration id under its asset's package. Returns false and leaves both maps
     * untouched when the asset id or context is blank (whitespace-only counts as blank), or when
     * the package id is not exactly equal to the context.
     */
    fun registerCorrelation(
        assetInfo: AssetInfo,
        context: String,
        downloadRegistrationId: Int
    ): Boolean {
        val assetId = assetInfo.assetId

        // Validate inputs
        if (assetId.isBlank()) {
            Log.w("DownloadRegistrarImpl", "Cannot establish correlation for blank assetId")
            return false
        }

        if (context.isBlank()) {
            Log.w("DownloadRegistrarImpl", "Cannot establish correlation for blank packageName (assetId: $assetId)")
            return false
        }

        if (assetInfo.packageId != context) {
            Log.e("DownloadRegistrarImpl", "Package mismatch: assetInfo.packageId='${assetInfo.packageId}' != requestContextPackageName='$context' (assetId: $assetId)")
            return false
        }

        // Register the correlation under the asset's package ID
        val packageId = assetInfo.packageId
        // A repeated registration id replaces the earlier AssetInfo, and the package's set keeps
        // only one copy of the id.
        assetInfoById[downloadRegistrationId] = assetInfo
        packageAssetIds.getOrPut(packageId) { ConcurrentHashMap.newKeySet() }
            .add(downloadRegistrationId)

        return true
    }

}
