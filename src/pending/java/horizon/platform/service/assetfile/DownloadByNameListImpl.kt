package horizon.platform.service.assetfile

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import common.CodecDefaults
import common.CodecFactory
import app.broadcast.FormatHelper
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.ManagerCallInvoker
import common.RequestContext
import app.broadcast.ServiceConnectionListener
import common.errorResponse
import common.invalidRequestCode
import common.invokeOn
import common.messageWithList
import common.successResponse
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Serves download requests for a list of asset file names. It registers with AppManagerClient on
 * create and unregisters on destroy.
 */
class DownloadByNameListImpl(val context: Context) : ServiceConnectionListener, DownloadByNameList {
    companion object {
        const val TAG = "DownloadByNameListImpl"
    }
    override fun onCreate() {
        AppManagerClient.register(context, this)
    }
    override fun onDestroy() {
        AppManagerClient.unregister(context, this)
    }
    override fun onServiceDisconnected(component: String) {}
    override fun onServiceConnectionFailed(e: Exception) {}
    override fun onServiceConnected() {}
    override suspend fun downloadByNameList(_ctx: RequestContext, _req: Request): Response {
        // Deserialize request
        val request = try {
            // The check is true when data is null as well as when it is empty, so both are
            // rejected before any decoding.
            if (_req.data?.isEmpty() != false) {
                Log.e(TAG, "Request data is null or empty")
                return errorResponse("Invalid request format: data is null or empty", invalidRequestCode())
            }
            try {
                val codec = CodecFactory.create { CodecDefaults.configure(it) }
                codec.decode(horizon.platform.service.assetfile.transport.v1.DownloadByNameList.serializer(), _req.data)
            } catch (e: InvalidLaunchJsonException) {
                FormatHelper.logError("Error deserializing request data: ", TAG, e)
                return Response.Error(invalidRequestCode(), "Invalid request format", emptyMap())
            }
        } catch (e: Exception) {
            //  catch other unexpected errors during deserialization
            FormatHelper.logError("Unexpected error processing request data: ", TAG, e)
            return Response.Error(invalidRequestCode(), "Invalid request format: unexpected error", emptyMap())
        }
        // Extract asset file names
        val assetNames = request.assetFileNameList.filterNot { it.isBlank() }.toCollection(arrayListOf<String>())
        if (assetNames.isEmpty()) {
            Log.e(TAG, "No valid asset file names found in the request")
            return Response.Error(invalidRequestCode(), "No valid asset file names", emptyMap())
        }
        val am = AppManagerClient
        val packageName = _ctx.packageName
        // Get asset info for the requested names
        val assetsInfo = am.invokeOn(ManagerCallInvoker(packageName))?.associateBy { it.fileName } ?: emptyMap()
        // intersect returns a set, so a repeated name lowers the count. For example, ["a", "a"]
        // with "a" available gives 1 against 2 and fails as NOT_ENTITLED.
        val foundNames = assetNames.intersect(assetsInfo.keys).size
        if (foundNames != assetNames.size) {
            Log.w(TAG,
                messageWithList(assetNames, "Some assets not found or not entitled for names: ", StringBuilder()))
            return Response.Error(AssetFileStatusCode.NOT_ENTITLED.code, "Some assets not found or not entitled", emptyMap())
        }
        val sessionId = am.startInstallSession(packageName, assetNames)
        // Only a positive session id counts as success. Zero or a negative id becomes
        // DOWNLOAD_FAILED.
        return if (sessionId > 0) {
            successResponse(sessionId.toString())
        } else {
            Log.e(TAG,
                messageWithList(assetNames, "Failed to initiate asset install session for asset names: ", StringBuilder()))
            Response.Error(AssetFileStatusCode.DOWNLOAD_FAILED.code, "Failed to initiate download", emptyMap())
        }
    }
}
