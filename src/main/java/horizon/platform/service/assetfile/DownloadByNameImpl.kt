/*
 * Serves a request to download one asset file by name for the calling package. downloadByName
 * rejects empty data, decodes the payload, checks that the name is present, looks the asset up by
 * name through AppManagerClient and starts an install by name. On a positive session ID, it
 * records the correlation with the registrar and replies with the asset ID and resolved path.
 * Every failure returns a Response.Error with an AssetFileStatusCode, including decoding errors,
 * which the ID-based path maps to the shared invalid-request response instead. onCreate and
 * onDestroy connect and disconnect AppManagerClient.
 */
package horizon.platform.service.assetfile

import app.broadcast.ActionType
import app.broadcast.LambdaBase

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AssetInfoUtils
import app.broadcast.AssetByNameRequestInvoker
import com.meta.libraries.appmanager.aidl.AssetInfo
import app.broadcast.CommonUtils
import app.broadcast.DownloadRegistrar
import app.broadcast.FormatHelper
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.LazyFactory
import app.broadcast.Preconditions
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import app.broadcast.StringUtils
import horizon.platform.service.assetfile.transport.v1.AssetFileDownloadResult
import horizon.platform.service.assetfile.transport.v1.DownloadByName as DownloadByNamePayload
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class DownloadByNameImpl(val context: Context): ServiceConnectionListener, DownloadByName {

    companion object {
        const val TAG: String = "DownloadByNameImpl"
    }

    /**
     * The registrar comes from GraphClientFactory through the LazyFactory delegate and is used
     * only after a successful install start.
     */
    private val registrar: DownloadRegistrar by LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.DOWNLOAD_REGISTRAR) as DownloadRegistrar }

    override suspend fun downloadByName(requestContext: RequestContext, request: Request): Response {
        val data = try {
            // Null or empty data is answered before decoding with its own message; the return
            // inside the try leaves the method directly.
            if (request.data.isNullOrEmpty()) {
                Log.e(TAG, "Request data is null or empty")
                return CommonUtils.errorResponse(
                    "Invalid request format: data is null or empty",
                    AssetFileStatusCode.INVALID_REQUEST_FORMAT.code
                )
            }
            val deserialized = JsonCodecFactory.create { builder -> LambdaBase.configureRequestJson(builder) }
                .decode(DownloadByNamePayload.serializer(), request.data)
            deserialized
        } catch (e: InvalidLaunchJsonException) {
            FormatHelper.logError("Error deserializing request data: ", TAG, e)
            return Response.Error(
                AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
                "Invalid request format",
                emptyMap()
            )
        } catch (e: Exception) {
            // Any other Exception thrown while decoding is also reported as
            // INVALID_REQUEST_FORMAT, so such failures do not propagate to the caller.
            FormatHelper.logError("Unexpected error processing request data: ", TAG, e)
            return Response.Error(
                AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
                "Invalid request format: unexpected error",
                emptyMap()
            )
        }

        val assetFileName = data.assetFileName
        // Decoding can succeed with a null or empty name field, so the name is checked again here.
        if (StringUtils.isNullOrEmpty(assetFileName)) {
            FormatHelper.logWarning("Invalid asset file name: ", assetFileName, TAG)
            return Response.Error(
                AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
                "Invalid asset file name",
                emptyMap()
            )
        }

        val packageName = requestContext.packageName
        // The by-name lookup result is cast to a nullable AssetInfo, and null covers both an
        // unknown name and one the caller is not entitled to.
        val assetInfo = CommonUtils.callWithClient(
            AppManagerClient,
            AssetByNameRequestInvoker(packageName, assetFileName)
        ) as AssetInfo?
        if (assetInfo == null) {
            FormatHelper.logWarning("Asset not found for name: ", assetFileName, TAG)
            return Response.Error(
                AssetFileStatusCode.NOT_ENTITLED.code,
                "Asset not found or not entitled",
                emptyMap()
            )
        }

        // The install is started by name rather than by the looked-up asset ID, and the returned
        // value is a session ID that is positive on success.
        val result = AppManagerClient.startInstallByName(packageName, listOf(assetFileName))
        if (result > 0) {
            // The correlation pairs the AssetInfo from the lookup with the session ID just
            // returned.
            registrar.registerCorrelation(assetInfo, packageName, result)
            val downloadResult = AssetFileDownloadResult(
                assetId = assetInfo.assetId,
                filepath = AssetInfoUtils.resolvePath(assetInfo, packageName)
            )
            return Response.Success(downloadResult.toJson())
        } else {
            FormatHelper.logWarning("Failed to initiate download for asset name: ", assetFileName, TAG)
            return Response.Error(
                AssetFileStatusCode.DOWNLOAD_FAILED.code,
                "Failed to initiate download",
                emptyMap()
            )
        }
    }

    override fun onServiceConnected() {}

    override fun onServiceDisconnected(packageName: String) {}

    override fun onServiceConnectionFailed(e: Exception) {}

    override fun onCreate() {
        AppManagerClient.connect(context, this)
    }

    override fun onDestroy() {
        AppManagerClient.disconnect(context, this)
    }

}
