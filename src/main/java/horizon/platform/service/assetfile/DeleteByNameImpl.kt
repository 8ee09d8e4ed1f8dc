/*
 * Handles delete-by-name requests. The body is first checked for null or empty, then decoded into
 * the transport DeleteByName message, and a blank assetFileName is rejected. The asset is looked
 * up by name for the calling package, and uninstallAsset is then called on the app manager
 * directly inside a trace. Failures before the uninstall return INVALID_REQUEST_FORMAT or
 * NOT_ENTITLED, while an uninstall that throws or returns an empty string gives DELETE_FAILED. The
 * connection to AppManagerClient is opened in onCreate and closed in onDestroy.
 */
package horizon.platform.service.assetfile

import app.broadcast.LambdaBase

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AssetInfoUtils
import app.broadcast.AssetByNameRequestInvoker
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.Preconditions
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import app.broadcast.StringUtils
import com.meta.libraries.appmanager.aidl.AssetInfo
import com.meta.libraries.appmanager.aidl.AssetRequestPayload
import com.meta.libraries.appmanager.aidl.IAppManager
import horizon.platform.service.assetfile.transport.v1.AssetFileDeleteResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Implementation of the [DeleteByName] interface.
 * 
 * This class provides functionality to delete an asset by its name.
 */
class DeleteByNameImpl(val context: Context) :
    ServiceConnectionListener, DeleteByName {
  override fun handleAppTeardown(s: String) {}

  override fun onCreate() {
    AppManagerClient.connect(context, this)
  }

  override fun onDestroy() {
    AppManagerClient.disconnect(context, this)
  }

  override fun onServiceConnected() {}

  override fun onServiceConnectionFailed(error: Exception) {}

  override fun onServiceDisconnected(s: String) {}

  override suspend fun deleteByName(
      requestContext: RequestContext,
      request: Request,
  ): Response {
    // Parse name from request
    val name =
        try {
          // This early return sits inside the try, but returning does not enter the catch blocks,
          // so the caller gets the message about missing data.
          if (request.data.isNullOrEmpty()) {
            Log.e(TAG, "Request data is null or empty")
            return CommonUtils.errorResponse(
                "Invalid request format: data is null or empty", AssetFileStatusCode.INVALID_REQUEST_FORMAT.code)
          }
          JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
              .decode(
                  horizon.platform.service.assetfile.transport.v1.DeleteByName.serializer(),
                  request.data)
        } catch (e: InvalidLaunchJsonException) {
          FormatHelper.logError("Error deserializing request data: ", TAG, e)
          return Response.Error(
              AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
              "Invalid request format",
              emptyMap())
        } catch (e: Exception) {
          // Any other exception during decoding is also reported as INVALID_REQUEST_FORMAT, with
          // its own message, and does not propagate.
          FormatHelper.logError("Unexpected error processing request data: ", TAG, e)
          return Response.Error(
              AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
              "Invalid request format: unexpected error",
              emptyMap())
        }

    // Validate the name
    val nameValue = name.assetFileName
    // Blank names are rejected before the app manager is queried.
    if (nameValue.isBlank()) {
      FormatHelper.logWarning("Invalid asset file name: ", nameValue, TAG)
      return Response.Error(
          AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
          "Invalid asset file name",
          emptyMap())
    }

    // Check if the asset exists
    val packageName = requestContext.packageName
    // The lookup result is cast to AssetInfo?. Null means no asset with this name for the caller's
    // package and yields NOT_ENTITLED.
    val assetInfo =
        CommonUtils.callWithClient(
            AppManagerClient, AssetByNameRequestInvoker(packageName, nameValue)) as AssetInfo?
    if (assetInfo == null) {
      FormatHelper.logWarning("Asset not found for name: ", nameValue, TAG)
      return Response.Error(
          AssetFileStatusCode.NOT_ENTITLED.code, "not entitled", emptyMap())
    }

    // Perform the uninstallation through the app manager
    var result: String? = ""
    var error: Throwable? = null

    val startTime = System.currentTimeMillis()
    // The call ID ties startTrace, failTrace and logTiming to the same uninstall attempt.
    val traceId = Preconditions.newCallId()
    AppManagerClient.startTrace("uninstallAssetByName", traceId)

    val uninstallPayload = AssetRequestPayload.create(nameValue, 1)
    // Unlike the ID-based delete, the uninstall goes straight to the IAppManager from
    // AppManagerClient.appManager with a name-based payload.
    try {
      val manager: IAppManager = AppManagerClient.appManager
      result =
          manager.uninstallAsset(uninstallPayload, packageName)
    } catch (t: Throwable) {
      // Any Throwable, errors included, is recorded with failTrace and turned into an empty
      // result. It then reaches the DELETE_FAILED branch and does not escape.
      error = t
      AppManagerClient.failTrace(traceId, error)
      result = ""
    }

    // Timing is logged after a successful uninstall and after a thrown one alike, because this
    // call follows the try-catch.
    CommonUtils.logTiming(startTime, "uninstallAssetByName", traceId)

    // Check if uninstall was successful
    if (result!!.isEmpty()) {
      FormatHelper.logWarning("Failed to delete asset for name: ", nameValue, TAG)
      return CommonUtils.errorResponse(
          "Failed to delete asset $nameValue",
          AssetFileStatusCode.DELETE_FAILED.code)
    }

    // Format and return the results
    val path = AssetInfoUtils.resolvePath(assetInfo, packageName)
    // Both ID fields of the result carry the assetId from the lookup, and the path is resolved
    // from that AssetInfo read before the uninstall.
    return Response.Success(
        AssetFileDeleteResult(assetInfo.assetId, assetInfo.assetId, path, true)
            .toJson())
  }

  companion object {
    const val TAG = "DeleteByNameImpl"
  }
}
