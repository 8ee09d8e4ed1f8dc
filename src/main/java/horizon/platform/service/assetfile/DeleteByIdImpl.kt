/*
 * Handles delete-by-ID requests. The JSON body is decoded into the transport DeleteById message,
 * its assetFileId string is parsed to a Long, the asset is looked up for the calling package only,
 * and AppManagerClient.removeAsset removes it. Each failed stage returns its own Response.Error
 * and stops, so later steps run only on an ID that decoded, parsed and was found. The instance
 * registers itself as a connection listener in onCreate and disconnects in onDestroy, and its
 * other listener callbacks do nothing.
 */
package horizon.platform.service.assetfile

import app.broadcast.LambdaBase

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.Preconditions
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import app.broadcast.AssetInfoUtils
import horizon.platform.service.assetfile.transport.v1.AssetFileDeleteResult
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Implementation of the [DeleteById] interface.
 *
 * This class provides functionality to delete an asset by its unique ID.
 */
class DeleteByIdImpl(val context: Context) :
    ServiceConnectionListener, DeleteById {
  override fun handleAppTeardown(s: String) {}

  /**
   * Registers this instance with AppManagerClient, the client that deleteById later uses for the
   * lookup and the removal.
   */
  override fun onCreate() {
    AppManagerClient.connect(context, this)
  }

  override fun onDestroy() {
    AppManagerClient.disconnect(context, this)
  }

  override fun onServiceConnected() {}

  override fun onServiceConnectionFailed(error: Exception) {}

  override fun onServiceDisconnected(s: String) {}

  override suspend fun deleteById(
      requestContext: RequestContext,
      request: Request,
  ): Response {
    // parse asset file ID from request
    val byId =
        try {
          // Only InvalidLaunchJsonException is mapped to INVALID_REQUEST_FORMAT here, and any
          // other exception from decoding propagates to the caller.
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
          // Kotlin toLong accepts only a base-10 integer within Long range. For example, "42"
          // gives 42, while "4.2", "abc" or "9223372036854775808" throw NumberFormatException.
          byId.assetFileId.toLong()
        } catch (e: NumberFormatException) {
          FormatHelper.logError("Invalid asset file ID format: ", byId.assetFileId, TAG, e)
          return Response.Error(
              AssetFileStatusCode.INVALID_REQUEST_FORMAT.code,
              "Invalid asset file ID format",
              emptyMap())
        }

    // perform a query to make sure the asset is installed.  Only check our own packageName.
    val packageName = requestContext.packageName
    val assetInfo = AppManagerClient.getAssetInfo(packageName, assetId)
    if (assetInfo == null) {
      // CommonUtils.notEntitledCode picks the error code from the package, the tag and the ID, so
      // the code is not fixed to NOT_ENTITLED.
      val code = CommonUtils.notEntitledCode(packageName, TAG, assetId)
      return Response.Error(code, "not entitled", emptyMap())
    }

    // the asset is installed, continue the uninstall operation
    val deleteId = assetId
    // A non-empty string from removeAsset counts as success, and an empty one takes the
    // DELETE_FAILED branch below.
    val output = AppManagerClient.removeAsset(packageName, deleteId)
    val result: Response
    // The else branch returns directly, so result only ever holds the success response. Both ID
    // fields carry assetInfo.assetId, and the path is resolved from the AssetInfo read before the
    // removal.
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
          Log.e(TAG, FormatHelper.messageWithId("Failed to delete asset for assetId: ", assetId))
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
