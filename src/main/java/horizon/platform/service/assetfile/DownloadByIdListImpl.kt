/*
 * Serves a request to download a list of asset files by ID for the calling package.
 * downloadByIdList decodes the payload, keeps the IDs that parse as Long, fetches the caller's
 * asset list through AppManagerClient and checks that every requested ID is in it. It then starts
 * one install session for all of them and returns that session ID as text. Unlike the single-ID
 * path, it registers no correlation and returns no file paths. onCreate and onDestroy connect and
 * disconnect AppManagerClient.
 */
package horizon.platform.service.assetfile

import com.meta.libraries.appmanager.aidl.AssetInfo
import app.broadcast.LambdaBase

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.CommonUtils
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.ManagerCallInvoker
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
            JsonCodecFactory.create { builder -> LambdaBase.configureRequestJson(builder) }
                .decode(DownloadByIdListPayload.serializer(), request.data)
        } catch (e: InvalidLaunchJsonException) {
            FormatHelper.logError("Error deserializing request data: ", TAG, e)
            return CommonUtils.invalidRequestResponse()
        }
        // Unparseable IDs are dropped rather than rejected, so ["7", "x", "9"] becomes [7, 9], and
        // only an all-invalid list fails.
        val assetFileIds = data.assetFileIdList.mapNotNull { id -> id.toLongOrNull() }
        if (assetFileIds.isEmpty()) {
            Log.e(TAG, "No valid asset file IDs found in the request")
            return Response.Error(
                AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
                "No valid asset file IDs",
                emptyMap()
            )
        }

        val packageName = requestContext.packageName

        // The result is cast to a nullable list, and a null result leaves the lookup map empty, so
        // every requested ID then fails the entitlement check.
        val assetList = CommonUtils.callWithClient(
            AppManagerClient,
            ManagerCallInvoker(packageName)
        ) as List<AssetInfo>?

        val assetListById = assetList?.associateBy { asset -> asset.assetId.let { id -> id.toLongOrNull() } }
            ?: emptyMap()

        // Every requested ID must appear among the keys: with request [7, 9] and keys {7, 8}, the
        // intersection is {7}, of size 1 against 2, so the whole request returns NOT_ENTITLED.
        if (assetFileIds.intersect(assetListById.keys).size != assetFileIds.size) {
            Log.w(TAG, "Some assets not found or not entitled for IDs: $assetFileIds")
            return Response.Error(
                AssetFileStatusCode.NOT_ENTITLED.code,
                "Some assets not found or not entitled",
                emptyMap()
            )
        }

        // One session covers every requested ID.
        val installSessionId = AppManagerClient.startInstall(
            packageName,
            assetFileIds
        )
        if (installSessionId <= 0) {
            Log.e(TAG, "Failed to initiate asset install session for asset IDs: $assetFileIds")
            return Response.Error(
                AssetFileStatusCode.DOWNLOAD_FAILED.code,
                "Failed to initiate download",
                emptyMap()
            )
        }

        // The success body is the bare session number as a string, such as "15", not JSON.
        return Response.Success(installSessionId.toString())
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
