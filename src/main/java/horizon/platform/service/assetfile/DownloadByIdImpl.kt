/*
 * Serves a request to download one asset file by its numeric ID for the calling package.
 * downloadById decodes the JSON payload, parses the ID, asks AppManagerClient whether the asset
 * exists for that package, starts an install session, records the asset and session with the
 * registrar, and replies with the asset ID and its resolved file path. Each failing step returns a
 * Response.Error and stops. onCreate connects AppManagerClient with this object as listener, and
 * onDestroy disconnects it.
 */
package horizon.platform.service.assetfile

import app.broadcast.ActionType
import app.broadcast.LambdaBase

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AssetInfoUtils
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
import horizon.platform.service.assetfile.transport.v1.AssetFileDownloadResult
import horizon.platform.service.assetfile.transport.v1.DownloadById as DownloadByIdPayload
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class DownloadByIdImpl(val context: Context): ServiceConnectionListener, DownloadById {

    companion object {
        const val TAG: String = "DownloadByIdImpl"
    }

    /**
     * The registrar comes from GraphClientFactory through the LazyFactory delegate and is read
     * only after an install session has started.
     */
    private val registrar: DownloadRegistrar by LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.DOWNLOAD_REGISTRAR) as DownloadRegistrar }

    override suspend fun downloadById(requestContext: RequestContext, request: Request): Response {
        // Start time on the monotonic clock, used for the totalMs figure in the install-failure
        // log.
        val t0 = SystemClock.elapsedRealtime()
        val packageName = requestContext.packageName

        // A payload that fails to decode with InvalidLaunchJsonException gets the shared
        // invalid-request response instead of an asset-file status code.
        val data = try {
            JsonCodecFactory.create { builder -> LambdaBase.configureRequestJson(builder) }
                .decode(DownloadByIdPayload.serializer(), request.data)
        } catch (e: InvalidLaunchJsonException) {
            FormatHelper.logError("Error deserializing request data: ", TAG, e)
            return CommonUtils.invalidRequestResponse()
        }

        // The ID arrives as a string, so anything that is not a whole Long, such as "12a" or "",
        // yields null and is rejected as INVALID_REQUEST_FORMAT.
        val assetId = data.assetFileId.toLongOrNull()
        if (assetId == null) {
            FormatHelper.logWarning("Invalid asset file ID: ", data.assetFileId, TAG)
            return Response.Error(
                AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
                "Invalid asset file ID",
                emptyMap()
            )
        }

        // Pre-validate: ensure the asset exists and caller is entitled to it.
        val tPreValidate = SystemClock.elapsedRealtime()
        val asset = AppManagerClient.getAssetInfo(packageName, assetId)
        val preValidateMs = SystemClock.elapsedRealtime() - tPreValidate
        // A missing asset and a denied one are not told apart, since both return NOT_ENTITLED.
        if (asset == null) {
            Log.w(
                TAG,
                "downloadById: ASSET_NOT_FOUND assetId=$assetId, packageName=$packageName, preValidateMs=$preValidateMs"
            )
            return Response.Error(
                AssetFileStatusCode.NOT_ENTITLED.code,
                "Asset not found or not entitled",
                emptyMap()
            )
        }

        val tInstall = SystemClock.elapsedRealtime()
        val installSessionId = AppManagerClient.startInstall(packageName, listOf(assetId))
        val installMs = SystemClock.elapsedRealtime() - tInstall
        // A session ID of zero or below means the install did not start, so nothing is registered.
        if (installSessionId <= 0) {
            Log.e(
                TAG,
                "downloadById: INSTALL_FAILED assetId=$assetId, installSessionId=$installSessionId, packageName=$packageName, installMs=$installMs, totalMs=${SystemClock.elapsedRealtime() - t0}"
            )
            return Response.Error(
                AssetFileStatusCode.DOWNLOAD_FAILED.code,
                "Failed to initiate download",
                emptyMap()
            )
        }

        // Records the asset, caller and session ID together in the registrar, and is reached only
        // with a positive session ID.
        registrar.registerCorrelation(asset, packageName, installSessionId)

        // The reply carries the asset's own ID and the path AssetInfoUtils resolves for this
        // package, not the session ID.
        val result = AssetFileDownloadResult(
            assetId = asset.assetId,
            filepath = AssetInfoUtils.resolvePath(asset, packageName)
        )
        return Response.Success(result.toJson())
    }

    override fun onServiceConnected() {}

    override fun onServiceDisconnected(packageName: String) {}

    override fun onServiceConnectionFailed(e: Exception) {}

    /**
     * The three connection callbacks above are empty, so connection events change nothing in this
     * class.
     */
    override fun onCreate() {
        AppManagerClient.connect(context, this)
    }

    override fun onDestroy() {
        AppManagerClient.disconnect(context, this)
    }

}
