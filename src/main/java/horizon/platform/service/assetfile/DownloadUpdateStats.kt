/*
 * Snapshot of counts for download-update bookkeeping: three activity counts (packages, sessions
 * and correlations) plus the sizes of five tracking maps.
 */
package horizon.platform.service.assetfile

import app.broadcast.KeyBase

data class DownloadUpdateStats(
    val activePackages: Int,
    val activeSessions: Int,
    val activeCorrelations: Int,
    val packageToSessionKeysMapSize: Int,
    val sessionIdToAssetInfoMapSize: Int,
    val packageToCallbackMapSize: Int,
    val sessionMapSize: Int,
    val appIdToPackageNameMapSize: Int,
) : KeyBase()
