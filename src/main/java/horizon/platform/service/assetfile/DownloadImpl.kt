/*
 * Starts an asset file download for the calling app and returns the asset's id and file path as
 * JSON. The request payload is decoded into a DownloadById and its id is parsed as an Int.
 * AppManagerClient then confirms the asset exists for the caller's package and starts an install.
 * A positive install session id is recorded in the registrar before the success response is built.
 * onCreate connects AppManagerClient with this object as listener and onDestroy disconnects it;
 * the other connection callbacks do nothing.
 */
package horizon.platform.service.assetfile

import app.broadcast.AppManagerClient
import app.broadcast.CommonUtils
import app.broadcast.GraphClientConfig

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.broadcast.AssetInfoUtils
import app.broadcast.DownloadRegistrar
import app.broadcast.GraphClientFactory
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import horizon.platform.service.assetfile.transport.v1.AssetFileDownloadResult
import horizon.platform.service.assetfile.transport.v1.DownloadById
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class DownloadImpl(val context: Context) : ServiceConnectionListener, Download {
    companion object {
        const val TAG = "DownloadImpl"
    }

    // DownloadRegistrar resolved lazily from the graph
    private val registrar: DownloadRegistrar by lazy(LazyThreadSafetyMode.NONE) { GraphClientFactory.get(GraphClientConfig.DOWNLOAD_REGISTRAR) as DownloadRegistrar }

    /**
     * Failures return a Response.Error and do not throw. Only InvalidLaunchJsonException from
     * decoding is caught, so exceptions from AppManagerClient, the registrar or path resolution
     * reach the caller.
     */
    override suspend fun download(requestContext: RequestContext, request: Request): Response {
        // startTime feeds only the totalMs value in the install-failure log.
        val startTime = SystemClock.elapsedRealtime()
        Log.w(TAG, "AssetFile.download() is deprecated. Use AssetFile.download_by_id() instead.")
        val packageName = requestContext.packageName

        val downloadById = try {
            // create json utility
            val jsonUtils = JsonCodecFactory.create(config = {})
            jsonUtils.decode(DownloadById.serializer(), request.data)
        } catch (e: InvalidLaunchJsonException) {
            Log.w(TAG, "Error deserializing request data: ", e)
            return CommonUtils.invalidRequestResponse()
        }

        // For example "42" becomes 42, while "abc", an empty string or "3000000000" (beyond Int
        // range) become null and take the INVALID_REQUEST_FORMAT branch; a parsed id is widened to
        // Long for both AppManagerClient calls.
        val assetId = downloadById.assetFileId.toIntOrNull()
        return if (assetId != null) {
            // Validate asset exists and belongs to the app BEFORE starting download
            // This prevents unnecessary install attempts for invalid asset IDs
            val validationStart = SystemClock.elapsedRealtime()
            val assetInfo = AppManagerClient.getAssetInfo(packageName, assetId.toLong())
            val validationDuration = SystemClock.elapsedRealtime() - validationStart

            // A missing asset and an asset the package is not entitled to both come back as null
            // here, so both map to NOT_ENTITLED and no install is attempted.
            if (assetInfo == null) {
                Log.w(TAG, "download: ASSET_NOT_FOUND assetId=$assetId, packageName=$packageName, preValidateMs=$validationDuration")
                return Response.Error(
                    errorCode = AssetFileStatusCode.NOT_ENTITLED.code,
                    errorMessage = "Asset not found or not entitled"
                )
            }

            // Asset is valid, now trigger the install
            val installStart = SystemClock.elapsedRealtime()
            val installSessionId = AppManagerClient.startInstall(packageName, listOf(assetId.toLong()))
            val installDuration = SystemClock.elapsedRealtime() - installStart

            // Only a strictly positive session id counts as started; 0 or a negative value gives
            // DOWNLOAD_FAILED and nothing is registered.
            if (installSessionId > 0) {
                // Register correlation between assetId and install session ID
                registrar.registerCorrelation(assetInfo, packageName, installSessionId)

                // The returned path comes from the asset info read before the install started.
                val assetFilePath = AssetInfoUtils.resolvePath(assetInfo, packageName)
                // Success means the install was started, not finished; the result carries
                // assetInfo.assetId rather than the id parsed from the request.
                Response.Success(
                    AssetFileDownloadResult(
                        assetId = assetInfo.assetId,
                        filepath = assetFilePath
                    ).toJson()
                )
            } else {
                // totalMs covers decoding, validation and the install call.
                Log.e(TAG, "download: INSTALL_FAILED assetId=$assetId, installSessionId=$installSessionId, packageName=$packageName, installMs=$installDuration, totalMs=${SystemClock.elapsedRealtime() - startTime}")
                Response.Error(
                    errorCode = AssetFileStatusCode.DOWNLOAD_FAILED.code,
                    errorMessage = "Failed to initiate download"
                )
            }
        } else {
            Log.w(TAG, "Invalid asset file ID: ${downloadById.assetFileId}")
            Response.Error(
                errorCode = AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
                errorMessage = "Invalid asset file ID"
            )
        }
    }

    override fun onCreate() {
        // Connect to App Manager service
        AppManagerClient.connect(context, this)
    }

    override fun onDestroy() {
        // Disconnect from App Manager service
        AppManagerClient.disconnect(context, this)
    }

    override fun onServiceConnected() {
    }

    override fun handleAppTeardown(appId: String) {
        // No per-app state to clean for download flow.
    }

    override fun onServiceConnectionFailed(e: Exception) {}
    override fun onServiceDisconnected(appId: String) {}
}
