/*
 * Cancels an asset download identified by file name for the calling package, and returns a JSON
 * cancel result. After decoding and rejecting a blank name, it resolves the name to an AssetInfo
 * through CommonUtils.callWithClient; a null lookup ends as NOT_ENTITLED. The cancel itself goes
 * straight to AppManagerClient.appManager inside a trace that is started, failed on a throw and
 * then timed. Any exception in that block becomes a generic provider error. Like the other cancel
 * handlers, it connects to AppManagerClient in onCreate and disconnects in onDestroy.
 */
package horizon.platform.service.assetfile

import com.meta.libraries.appmanager.aidl.AssetInfo
import app.broadcast.CommonUtils
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.Preconditions

import android.content.Context
import android.util.Log
import com.meta.libraries.appmanager.aidl.AssetRequestPayload
import app.broadcast.AppManagerClient
import app.broadcast.AssetInfoUtils
import app.broadcast.AssetByNameRequestInvoker
import app.broadcast.FormatHelper
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.ProviderErrorCode
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import horizon.platform.service.assetfile.transport.v1.AssetFileDownloadCancelResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class DownloadCancelByNameImpl(val context: Context) : ServiceConnectionListener, DownloadCancelByName {
    companion object {
        const val TAG = "DownloadCancelByNameImpl"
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
    override suspend fun downloadCancelByName(rctx: RequestContext, req: Request): Response {
        val request = try {
            val codec = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
            codec.decode(horizon.platform.service.assetfile.transport.v1.DownloadCancelByName.serializer(), req.data)
        } catch (e: InvalidLaunchJsonException) {
            FormatHelper.logError("Error deserializing request data: ", TAG, e)
            // Decode failures here use the shared invalid-request response instead of building an
            // INVALID_REQUEST_FORMAT error inline.
            return CommonUtils.invalidRequestResponse()
        }
        val assetFileName = request.assetFileName
        // isBlank rejects empty and whitespace-only names such as "  " before any app manager
        // call.
        if (assetFileName.isBlank()) {
            Log.e(TAG, "Asset file name is blank")
            return Response.Error(AssetFileStatusCode.INVALID_REQUEST_FORMAT.code, "Asset file name invalid", emptyMap())
        }
        val am = AppManagerClient
        val packageName = rctx.packageName
        val assetInfo = CommonUtils.callWithClient(am, AssetByNameRequestInvoker(packageName, assetFileName)) as AssetInfo?
        if (assetInfo != null) {
            try {
                // Time the cancel call for tracing
                val start = System.currentTimeMillis()
                val traceId = Preconditions.newCallId()
                AppManagerClient.startTrace("cancelAssetByName", traceId)
                val payload = AssetRequestPayload.create(assetFileName, 1)
                // A throw from cancel marks the trace failed and is turned into an empty result,
                // so it takes the CANCEL_FAILED path below instead of reaching the outer catch.
                val result = try {
                    AppManagerClient.appManager.cancel(payload, packageName)
                } catch (t: Throwable) {
                    AppManagerClient.failTrace(traceId, t)
                    ""
                }
                // Timing is logged for both a normal and a failed cancel, since the inner catch
                // has already absorbed any throw.
                CommonUtils.logTiming(start, "cancelAssetByName", traceId)
                if (result.isEmpty()) {
                    FormatHelper.logWarning("Failed to cancel asset download for asset with filename: ", assetFileName, TAG)
                    return CommonUtils.errorResponse("Failed to cancel download", AssetFileStatusCode.CANCEL_FAILED.code)
                }
                val assetId = assetInfo.assetId
                val assetPackage = assetInfo.assetId
                // The path is built from the package and file name, not from assetInfo as in the
                // id-based handlers.
                val path = AssetInfoUtils.resultPathByName(packageName, assetFileName)
                val canceled = true
                val resultSuccess = AssetFileDownloadCancelResult(assetId, assetPackage, path, canceled).toJson()
                return Response.Success(resultSuccess)
            } catch (e: Exception) {
                FormatHelper.logError("Error canceling download for asset: ", assetFileName, TAG, e)
                return Response.commonProviderError(ProviderErrorCode.ProviderUnknownError, "Failed to cancel download")
            }
        } else {
            FormatHelper.logWarning("Asset not found or not entitled for name: ", assetFileName, TAG)
            return (Response.Error(AssetFileStatusCode.NOT_ENTITLED.code, "not entitled", emptyMap()))
        }
    }
}
