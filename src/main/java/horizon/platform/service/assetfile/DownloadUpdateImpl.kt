/*
 * Delivers asset download progress and completion to client sessions. A client opens a session,
 * which the shared SessionManager stores under its uid and request id and lists under its package.
 * Once onCreate has connected the wrapper, onServiceConnected registers this object as the asset
 * install listener. Each install callback looks up the asset in the DownloadRegistrar by asset id
 * and sends an AssetFileDownloadUpdate JSON to every session of that asset's package. Completion,
 * app teardown and onDestroy remove session and registrar entries.
 */
package horizon.platform.service.assetfile

import app.broadcast.GraphClientConfig

import android.content.Context
import android.util.Log
import app.broadcast.DownloadRegistrar
import app.broadcast.GraphClientFactory
import app.broadcast.MapUtils
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import app.broadcast.SessionInfo
import app.broadcast.SessionKey
import app.broadcast.SessionManager
import com.meta.libraries.appmanager.AssetInstallSessionListener
import horizon.platform.service.assetfile.transport.v1.AssetFileDownloadUpdate
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The class extends AssetInstallSessionListener itself, so it is the object passed to register and
 * unregister on the wrapper.
 */
class DownloadUpdateImpl(
    val context: Context
) : ServiceConnectionListener, DownloadUpdate, AssetInstallSessionListener() {

    companion object {
        const val TAG = "DownloadUpdateImpl"
    }

    /**
     * With LazyThreadSafetyMode.NONE the first access resolves the graph entry without locking,
     * and the cast throws if the graph returns another type; the same holds for the two fields
     * below.
     */
    internal val downloadRegistrar: DownloadRegistrar by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.DOWNLOAD_REGISTRAR) as DownloadRegistrar
    }

    internal val sessionManager : SessionManager by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.SESSION_MANAGER) as SessionManager
    }

    private val appManagerClient: AppManagerClientWrapper by lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.APP_MANAGER_CLIENT_WRAPPER) as AppManagerClientWrapper
    }

    var assetInstallSessionListener: AssetInstallSessionListener? = null

    /**
     * Sessions are matched only by package name, so every open session of that package gets the
     * update whatever asset or request opened it.
     */
    private fun sendAssetFileDownloadUpdate(packageName: String, assetFileDownloadUpdate: AssetFileDownloadUpdate) {
        // toList takes a snapshot, so sessions added or stopped during delivery do not change this
        // loop.
        val sessionKeys = sessionManager.sessionsByPackage[packageName]?.toList() ?: emptyList()
        if (sessionKeys.isEmpty()) {
            Log.d(TAG, "No active sessions found for package: $packageName")
            return
        }

        for (sessionKey in sessionKeys) {
            val sessionInfo = sessionManager.sessionInfos[sessionKey]
            // A key listed for the package but missing from sessionInfos is stopped through the
            // SessionManager and skipped.
            if (sessionInfo == null) {
                sessionManager.stopSession(sessionKey)
                continue
            }

            sessionInfo.callbackRef.let { callback ->
                try {
                    val response = Response.Success(assetFileDownloadUpdate.toJson())
                    callback.onMessage(response)
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to deliver progress to sessionKey: $sessionKey", e)
                }
            }
        }
    }

    override fun downloadUpdateStartSession(
        requestContext: RequestContext,
        request: Request,
        callback: ISessionCallback
    ): Response {
        val packageName = requestContext.packageName
        val appId = requestContext.appId
        // The key combines the caller's uid and the request id; downloadUpdateStopSession must be
        // given the same two values to end this session.
        val sessionKey = SessionKey(requestContext.uid, request.id)
        return try {
            // Validate AppId to PackageName mapping before storing any data
            val existingPackageName = sessionManager.appIdToPackageNameMap[appId]
            // For example, if appId "A" is already mapped to "com.x", a start request with appId
            // "A" from "com.y" gets 409 and nothing is stored; an unmapped appId or the same
            // package passes.
            if (existingPackageName != null && existingPackageName != packageName) {
                Log.w("SessionManagerImpl", "AppId conflict: $appId already mapped to $existingPackageName, cannot map to $packageName")
                Response.Error(409, "AppId $appId already associated with package '$existingPackageName'")
            } else {
                // Store the session data
                val sessionInfo = SessionInfo(callbackRef = callback, packageName = packageName)
                // The session info is stored first, then the key is appended to the package's
                // list, created as a CopyOnWriteArrayList on first use, and finally the appId
                // mapping is recorded.
                sessionManager.sessionInfos[sessionKey] = sessionInfo
                val keys = sessionManager.sessionsByPackage.getOrPut(packageName) { CopyOnWriteArrayList() }
                keys.add(sessionKey)
                sessionManager.appIdToPackageNameMap[appId] = packageName
                Response.Success("true")
            }
        } catch (e: Exception) {
            // Any exception while storing gives error 5001 instead of propagating.
            Log.e("SessionManagerImpl", "Failed to start session: $sessionKey", e)
            Response.Error(5001, "Internal error starting session")
        }
    }

    override fun downloadUpdateStopSession(appUid: Long, sessionId: Long): Status {
        val sessionKey = SessionKey(appUid, sessionId)
        return sessionManager.stopSession(sessionKey)
    }

    override fun onCreate() {
        appManagerClient.connect(context, this)
    }

    override fun onDestroy() {
        // Unregister from AppManager listeners before disconnecting
        try {
            // The try block lets a failed unregister still be followed by the disconnect and the
            // clearing of state.
            appManagerClient.unregisterAssetInstallSessionListener(this)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to unregister AppManagerListener during destroy", e)
        }
        appManagerClient.disconnect(context, this)

        // All sessions of all packages are dropped here, not only those of one app.
        sessionManager.sessionsByPackage.clear()
        sessionManager.sessionInfos.clear()
        sessionManager.appIdToPackageNameMap.clear()

        downloadRegistrar.assetInfoById.clear()
        downloadRegistrar.packageAssetIds.clear()

        // The stats are read after clearing, so a warning is logged only if entries remain in the
        // maps.
        val afterStats = getStats()

        if (afterStats.activeSessions > 0 || afterStats.activeCorrelations > 0 || afterStats.appIdToPackageNameMapSize > 0) {
            Log.w(TAG, "DownloadUpdateImpl.onDestroy() incomplete cleanup detected: $afterStats")
        }
    }

    override fun onServiceConnected() {

        // Install callbacks can only arrive after this registration, which needs the connection
        // that onCreate opens.
        appManagerClient.registerAssetInstallSessionListener(this)
    }


    override fun onServiceConnectionFailed(e: Exception) {}
    override fun onServiceDisconnected(appId: String) {}

    /**
     * Cleans up sessions and download state of the app during teardown.
     */
    override fun handleAppTeardown(appId: String) {
        // Remove the package name mapped to this app ID
        val packageName = sessionManager.appIdToPackageNameMap.remove(appId)

        // An unknown appId returns early, so no sessions or registrar entries are removed for it.
        if (packageName == null) {
            Log.d("SessionManagerImpl", "App not found: $appId")
            Log.w(TAG, "No package found for appId: $appId during teardown")
            return
        }

        // Clean up sessions for this package
        sessionManager.sessionsByPackage.remove(packageName)?.let { sessionKeys -> sessionKeys.forEach { sessionKey -> sessionManager.sessionInfos.remove(sessionKey) } }

        // Clean up download registrar state for this package
        cleanupPackageForAppTeardown(packageName)
    }

    /**
     * Cleanup asset correlations for app teardown.
     */
    private fun cleanupPackageForAppTeardown(packageName: String): Int {
        // Returns how many asset infos were actually removed; handleAppTeardown ignores the count.
        var cleanupCount = 0

        val assetIds = downloadRegistrar.packageAssetIds.remove(packageName)
        if (assetIds != null) {
            // The package's stored ids are converted with toInt because assetInfoById is keyed by
            // Int.
            assetIds.forEach { assetId ->
                if (downloadRegistrar.assetInfoById.remove(assetId.toInt()) != null) {
                    cleanupCount++
                }
            }
        }

        return cleanupCount
    }

    /**
     * Get current statistics for monitoring.
     */
    internal fun getStats(): DownloadUpdateStats {
        // Only the activeCorrelations entry of this map is read below.
        val downloadRegistrarStats = mapOf(
            Pair("activeCorrelations", downloadRegistrar.assetInfoById.size),
            Pair("trackedSessionIds", downloadRegistrar.assetInfoById.keys.toList()),
            Pair("packageCount", downloadRegistrar.packageAssetIds.size)
        )

        val sessionsByPackageSize = sessionManager.sessionsByPackage.keys.size
        val sessionsByPackageCount = sessionManager.sessionsByPackage.values.sumOf { it.size }
        val sessionInfosSize = sessionManager.sessionInfos.size
        val appIdToPackageNameMapSize = sessionManager.appIdToPackageNameMap.size

        // Several fields repeat one value: with 2 packages holding 3 session keys and 3 session
        // infos, packageToSessionKeysMapSize and activePackages are 2, and
        // packageToCallbackMapSize, activeSessions and sessionMapSize are 3.
        return DownloadUpdateStats(
            packageToSessionKeysMapSize = sessionsByPackageSize,
            packageToCallbackMapSize = sessionsByPackageCount,
            activeCorrelations = downloadRegistrarStats["activeCorrelations"] as Int,
            activePackages = sessionsByPackageSize,
            sessionIdToAssetInfoMapSize = downloadRegistrarStats["activeCorrelations"] as Int,
            activeSessions = sessionInfosSize,
            sessionMapSize = sessionInfosSize,
            appIdToPackageNameMapSize = appIdToPackageNameMapSize
        )
    }

    // AppManager Session callback
    override fun onAssetInstallStatusChanged(assetId: Int, state: Int) {
        // Callbacks for assets not present in the registrar are ignored.
        val assetInfo = downloadRegistrar.assetInfoById[assetId] ?: return

        // State 3 means the installation completed; notify the sessions that the download is complete.
        if (state == 3) {
            // Create final download update with COMPLETED status
            val finalDownloadUpdate = AssetFileDownloadUpdate(
                assetFileId = assetInfo.assetId,
                assetId = assetInfo.assetId,
                bytesTransferred = assetInfo.sizeBytes,
                bytesTotal = assetInfo.sizeBytes.toULong(),
                completed = true
            )

            // The update is sent before the asset is removed from the registrar, and its
            // bytesTransferred is set to the full sizeBytes.
            sendAssetFileDownloadUpdate(assetInfo.packageId, finalDownloadUpdate)

            // Clean up completed download
            downloadRegistrar.assetInfoById.remove(assetId)?.let { removedAssetInfo ->
                downloadRegistrar.packageAssetIds[removedAssetInfo.packageId]?.remove(assetId)
            }
        }

    }

    // AppManager Session callback
    override fun onAssetDownloadProgressChanged(assetId: Int, delta: Long, totalDownloaded: Long) {
        // Progress for assets not present in the registrar is dropped.
        val assetInfo = downloadRegistrar.assetInfoById[assetId] ?: return

        // totalDownloaded is the cumulative count and delta is not used; for example, sizeBytes
        // 1000 with totalDownloaded 250 sends bytesTransferred 250, bytesTotal 1000 and completed
        // false.
        val progressUpdate = AssetFileDownloadUpdate(
            assetFileId = assetInfo.assetId,
            assetId = assetInfo.assetId,
            bytesTransferred = totalDownloaded,
            bytesTotal = assetInfo.sizeBytes.toULong(),
            completed = false
        )

        sendAssetFileDownloadUpdate(assetInfo.packageId, progressUpdate)
    }
}
