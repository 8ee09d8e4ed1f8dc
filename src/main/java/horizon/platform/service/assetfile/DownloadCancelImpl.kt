/*
 * Handles the deprecated cancel call, which takes a numeric asset id and follows the same path as
 * the id-based cancel: decode, parse the id to a Long, look up the asset for the calling package,
 * cancel, then return a JSON cancel result. A warning is logged on every call, before any parsing.
 * Its interface declares a nullable Response, but each branch here returns a non-null value. The
 * instance connects the shared AppManagerClient in onCreate and disconnects in onDestroy.
 */
package horizon.platform.service.assetfile

import app.broadcast.CommonUtils
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AssetInfoUtils
import app.broadcast.FormatHelper
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import horizon.platform.service.assetfile.transport.v1.AssetFileDownloadCancelResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class DownloadCancelImpl(val context: Context) : ServiceConnectionListener, DownloadCancel {
    companion object {
        const val TAG = "DownloadCancelImpl"
    }
    override fun onCreate() {
        AppManagerClient.connect(context, this)
    }
    override fun onDestroy() {
        AppManagerClient.disconnect(context, this)
    }
    override fun onServiceDisconnected(component: String) {}
    override fun onServiceConnectionFailed(e: Exception) {}
    override fun onServiceConnected() {}
    override suspend fun downloadCancel(rctx: RequestContext, req: Request): Response? {
        Log.w(TAG, "AssetFile.download_cancel() is deprecated. Use AssetFile.download_cancel_by_id() instead.");
        val request = try {
            val codec = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
            codec.decode(horizon.platform.service.assetfile.transport.v1.DownloadCancel.serializer(), req.data)
        } catch (e: InvalidLaunchJsonException) {
            FormatHelper.logError("Error deserializing request data: ", TAG, e)
            return Response.Error(AssetFileStatusCode.INVALID_REQUEST_FORMAT.code, "Invalid request format", emptyMap())
        }
        val assetId = try {
            // "7" becomes 7L; any string that is not a whole number within Long range, such as
            // "7.0", ends as INVALID_REQUEST_FORMAT.
            request.assetFileId.toLong()
        } catch (e: NumberFormatException) {
            FormatHelper.logError("Invalid asset file ID format: ", request.assetFileId, TAG, e)
            return Response.Error(AssetFileStatusCode.INVALID_REQUEST_FORMAT.code, "Invalid asset file ID format", emptyMap())
        }
        val am = AppManagerClient
        val packageName = rctx.packageName
        // A null lookup means the package has no visible asset with this id, and no cancel is
        // attempted.
        val assetInfo = am.getAssetInfo(packageName, assetId)
        if (assetInfo != null) {
            val result = am.cancel(packageName, assetId)
            // An empty cancel result maps to CANCEL_FAILED. Any other result leads to a success result.
            if (result.isEmpty()) {
                Log.e(TAG, FormatHelper.messageWithId("Failed to cancel asset download for assetId: ", assetId))
                return CommonUtils.errorResponse("Failed to cancel download for asset $assetId",
                    AssetFileStatusCode.CANCEL_FAILED.code)
            }
            // Shadows the parsed id, so the result reports the id from assetInfo.
            val assetId = assetInfo.assetId
            val assetPackage = assetInfo.assetId
            val path = AssetInfoUtils.resolvePath(assetInfo, packageName)
            val canceled = true
            val resultSuccess  = AssetFileDownloadCancelResult(assetId, assetPackage, path, canceled).toJson()
            return Response.Success(resultSuccess)
        } else {
            // The code comes from CommonUtils.notEntitledCode with the package, tag and id.
            return (Response.Error(CommonUtils.notEntitledCode(packageName, TAG, assetId), "not entitled", mapOf()))
        }
    }
}
