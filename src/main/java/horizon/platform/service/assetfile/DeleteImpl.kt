/*
 * Handles the older delete request. It logs a deprecation warning and then runs the same steps as
 * the ID-based delete: decode the body with the transport DeleteById serializer, parse assetFileId
 * to a Long, look the asset up for the calling package only, and remove it through
 * AppManagerClient.removeAsset. Each failed stage returns a Response.Error and stops. The instance
 * connects to AppManagerClient in onCreate and disconnects in onDestroy, and the other listener
 * callbacks are empty.
 */
package horizon.platform.service.assetfile

import app.broadcast.LambdaBase

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AssetInfoUtils
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.Preconditions
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import horizon.platform.service.assetfile.transport.v1.AssetFileDeleteResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Implementation of the [Delete] interface.
 *
 * This class provides functionality to delete an asset by its unique ID. This is the deprecated version
 * of the AssetFile.Delete API. Use [DeleteById] instead.
 */
class DeleteImpl(val context: Context) :
    ServiceConnectionListener, Delete {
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

  override suspend fun delete(
      requestContext: RequestContext,
      request: Request,
  ): Response {
    // The warning is logged on every call before decoding, so malformed requests are also logged
    // as deprecated use.
    Log.w(
        TAG, "AssetFile.delete() is deprecated. Use AssetFile.delete_by_id() instead.")
    // parse asset file ID from request
    val delete =
        try {
          // Requests use the DeleteById wire format. Only InvalidLaunchJsonException maps to
          // INVALID_REQUEST_FORMAT, and other decoding exceptions propagate.
          JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
              .decode(
                  horizon.platform.service.assetfile.transport.v1.DeleteById.serializer(),
                  request.data)
        } catch (e: InvalidLaunchJsonException) {
          FormatHelper.logError("Error deserializing request data: ", TAG, e)
          return Response.Error(
              AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
              "Invalid request format",
              emptyMap())
        }

    // Convert to Long
    val assetId: Long =
        try {
          // For example, "17" gives 17, while "", "1e3" or a value above Long.MAX_VALUE throws
          // NumberFormatException and yields INVALID_REQUEST_FORMAT.
          delete.assetFileId.toLong()
        } catch (e: NumberFormatException) {
          FormatHelper.logError(
              "Invalid asset file ID format: ", delete.assetFileId, TAG, e)
          return Response.Error(
              AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
              "Invalid asset file ID format",
              emptyMap())
        }

    // perform a query to make sure the asset is installed.  Only check our own packageName.
    val packageName = requestContext.packageName
    val assetInfo = AppManagerClient.getAssetInfo(packageName, assetId)
    if (assetInfo == null) {
      // DeleteByIdImpl.TAG has the same value as this class's own TAG, so entries from both
      // classes share one log tag.
      val code = CommonUtils.notEntitledCode(packageName, DeleteByIdImpl.TAG, assetId)
      return Response.Error(code, "not entitled", emptyMap())
    }

    // the asset is installed, continue the uninstall operation
    val deleteId = assetId
    // Success is judged only by removeAsset returning a non-empty string, and an empty string
    // leads to DELETE_FAILED.
    val output = AppManagerClient.removeAsset(packageName, deleteId)
    val result: Response
    // The else branch returns early, so result is assigned only the success response, whose two ID
    // fields both carry the looked-up assetId.
    result =
        if (!output.isEmpty()) {
          // format and return the results
          Response.Success(
              AssetFileDeleteResult(
                      assetInfo.assetId,
                      assetInfo.assetId,
                      AssetInfoUtils.resolvePath(assetInfo, packageName),
                      true)
                  .toJson())
        } else {
          Log.e(
              DeleteByIdImpl.TAG,
              FormatHelper.messageWithId("Failed to delete asset for assetId: ", assetId))
          return CommonUtils.errorResponse(
              FormatHelper.messageWithId("Failed to delete asset ", assetId),
              AssetFileStatusCode.DELETE_FAILED.code)
        }
    return result
  }

  companion object {
    const val TAG = "DeleteByIdImpl"
  }
}
