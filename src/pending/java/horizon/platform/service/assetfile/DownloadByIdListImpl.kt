package horizon.platform.service.assetfile

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.CommonUtils
import app.broadcast.Helpers
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JoinHelper
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaSupport
import app.broadcast.ManagerCallInvoker
import app.broadcast.NumberParser
import app.broadcast.FormatHelper
import app.broadcast.Preconditions
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import horizon.platform.service.assetfile.transport.v1.DownloadByIdList as DownloadByIdListPayload
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class DownloadByIdListImpl(val context: Context): ServiceConnectionListener, DownloadByIdList {

    companion object {
        const val TAG: String = "DownloadByIdListImpl"
    }

    override suspend fun downloadByIdList(requestContext: RequestContext, request: Request): Response {
        val data = try {
            JsonCodecFactory.default { builder -> LambdaSupport.configureJson(builder) }
                .decode(DownloadByIdListPayload.serializer(), request.data)
        } catch (e: InvalidLaunchJsonException) {
            FormatHelper.logException("Error deserializing request data: ", TAG, e)
            return CommonUtils.defaultErrorResponse()
        }
        // IDs that fail to parse are dropped without error. For example, ["7", "x"] proceeds with
        // [7]. The request fails only when none parse.
        val assetFileIds = data.assetFileIdList.mapNotNull { id -> NumberParser.parseLong(id) }
        if (assetFileIds.isEmpty()) {
            Log.e(TAG, "No valid asset file IDs found in the request")
            return Response.Error(
                Helpers.invalidRequestCode(),
                "No valid asset file IDs",
                Preconditions.emptyParams()
            )
        }

        val packageName = requestContext.packageName

        val assetList = CommonUtils.invokeManagerCall(
            AppManagerClient,
            ManagerCallInvoker(packageName)
        )

        // Assets are keyed by their numeric ID, and an asset whose ID is null or non-numeric gets
        // a null key. A null list gives an empty map, so every requested ID then counts as
        // missing.
        val assetListById = assetList?.associateBy { asset -> asset.id?.let { id -> NumberParser.parseLong(id) } }
            ?: Preconditions.emptyParams()

        // The batch is rejected unless every requested ID has a matching asset, so no partial
        // install is started.
        if (JoinHelper.joinKeys(assetFileIds, assetListById.keys).size != assetFileIds.size) {
            Log.w(TAG, CommonUtils.describeList(assetFileIds, "Some assets not found or not entitled for IDs: ", Helpers.newStringBuilder()))
            return Response.Error(
                AssetFileStatusCode.NOT_ENTITLED.code,
                "Some assets not found or not entitled",
                Preconditions.emptyParams()
            )
        }

        // All IDs go into one install session. Only its ID is returned: there are no per-asset
        // paths, and no correlation is registered.
        val installSessionId = AppManagerClient.startInstall(
            packageName,
            assetFileIds
        )
        if (installSessionId <= 0) {
            Log.e(TAG, CommonUtils.describeList(assetFileIds, "Failed to initiate asset install session for asset IDs: ", Helpers.newStringBuilder()))
            return Response.Error(
                AssetFileStatusCode.DOWNLOAD_FAILED.code,
                "Failed to initiate download",
                Preconditions.emptyParams()
            )
        }

        return Helpers.successResponse(installSessionId.toString())
    }


    override fun onServiceConnected() {}

    override fun onServiceDisconnected(packageName: String) {}

    override fun onServiceConnectionFailed(e: Exception) {}

    override fun onCreate() {
        AppManagerClient.addListener(context, this)
    }

    override fun onDestroy() {
        AppManagerClient.removeListener(context, this)
    }

}
