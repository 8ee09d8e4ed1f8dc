/*
 * Starts an install session for a list of asset files named by the calling package, and returns
 * the session id as a string. The request JSON is decoded and blank names are dropped. The
 * remaining names are checked against the assets the app manager reports for the package, and
 * startInstallByName is called only when every name matches. Each instance connects the shared
 * AppManagerClient in onCreate and disconnects in onDestroy, so downloadByNameList relies on
 * onCreate having run first.
 */
package horizon.platform.service.assetfile

import com.meta.libraries.appmanager.aidl.AssetInfo
import app.broadcast.CommonUtils
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.FormatHelper
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.ManagerCallInvoker
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class DownloadByNameListImpl(val context: Context) : ServiceConnectionListener, DownloadByNameList {
    companion object {
        const val TAG = "DownloadByNameListImpl"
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
    override suspend fun downloadByNameList(_ctx: RequestContext, _req: Request): Response {
        // Deserialize request
        val request = try {
            // The check is true both when data is null (null != false) and when it is empty, so
            // either case returns INVALID_REQUEST_FORMAT before any decoding.
            if (_req.data?.isEmpty() != false) {
                Log.e(TAG, "Request data is null or empty")
                return CommonUtils.errorResponse("Invalid request format: data is null or empty", AssetFileStatusCode.INVALID_REQUEST_FORMAT.code)
            }
            try {
                val codec = JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
                codec.decode(horizon.platform.service.assetfile.transport.v1.DownloadByNameList.serializer(), _req.data)
            } catch (e: InvalidLaunchJsonException) {
                FormatHelper.logError("Error deserializing request data: ", TAG, e)
                return Response.Error(AssetFileStatusCode.INVALID_REQUEST_FORMAT.code, "Invalid request format", emptyMap())
            }
        } catch (e: Exception) {
            //  catch other unexpected errors during deserialization
            FormatHelper.logError("Unexpected error processing request data: ", TAG, e)
            return Response.Error(AssetFileStatusCode.INVALID_REQUEST_FORMAT.code, "Invalid request format: unexpected error", emptyMap())
        }
        // Extract asset file names
        val assetNames = request.assetFileNameList.filterNot { it.isBlank() }.toCollection(arrayListOf<String>())
        if (assetNames.isEmpty()) {
            Log.e(TAG, "No valid asset file names found in the request")
            return Response.Error(AssetFileStatusCode.INVALID_REQUEST_FORMAT.code, "No valid asset file names", emptyMap())
        }
        val am = AppManagerClient
        val packageName = _ctx.packageName
        // Get asset info for the requested names
        val assetsInfo = (CommonUtils.callWithClient(am, ManagerCallInvoker(packageName)) as List<AssetInfo>?)?.associateBy { it.fileName } ?: emptyMap()
        // intersect yields a set, so names [a, b] against keys {a} give 1, not 2, and the request
        // ends as NOT_ENTITLED; a name listed twice also counts once here and makes the sizes
        // differ.
        val foundNames = assetNames.intersect(assetsInfo.keys).size
        if (foundNames != assetNames.size) {
            Log.w(TAG,
                "Some assets not found or not entitled for names: $assetNames")
            return Response.Error(AssetFileStatusCode.NOT_ENTITLED.code, "Some assets not found or not entitled", emptyMap())
        }
        val sessionId = am.startInstallByName(packageName, assetNames)
        // Only a positive session id counts as started; zero or a negative value maps to
        // DOWNLOAD_FAILED.
        return if (sessionId > 0) {
            Response.Success(sessionId.toString())
        } else {
            Log.e(TAG,
                "Failed to initiate asset install session for asset names: $assetNames")
            Response.Error(AssetFileStatusCode.DOWNLOAD_FAILED.code, "Failed to initiate download", emptyMap())
        }
    }
}
