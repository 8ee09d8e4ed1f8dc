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
import app.broadcast.TimedAssetRequestFunction
import com.meta.libraries.appmanager.aidl.AssetSetting
import horizon.platform.service.assetfile.transport.v1.Status
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Deprecated asset status service. Callers should use AssetFile.status_by_id() instead.
 */
class AssetStatusImpl(val context: Context) :
    ServiceConnectionListener, AssetStatus {
  override fun handleAppTeardown(s: String) {}

  /**
   * Registering here and unregistering in onDestroy ties this listener to the component's
   * lifetime.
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

  override suspend fun status(
      requestContext: RequestContext,
      request: Request,
  ): Response {
    // Logged on every call, so each use of this entry point shows up in the logs.
    Log.w(
        TAG, "AssetFile.status() is deprecated. Use AssetFile.status_by_id() instead.")
    // parse asset file ID from request
    val status =
        try {
          // Only a JSON decoding failure becomes a bad-request response; other exceptions from
          // decoding reach the caller.
          JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
              .decode(Status.serializer(), request.data)
        } catch (e: InvalidLaunchJsonException) {
          FormatHelper.logError("Error deserializing request data: ", TAG, e)
          return CommonUtils.invalidRequestResponse()
        }

    // perform the status query. Only check our own packageName.
    val packageName = requestContext.packageName
    // The lookup is scoped to the caller's own package name from the request context; a null
    // result is reported as not entitled.
    val assetInfo =
        AppManagerClient.getAssetInfo(packageName, status.assetFileId.toLong())
    if (assetInfo == null) {
      return Response.Error(
          AssetFileStatusCode.NOT_ENTITLED.code, "not entitled", emptyMap())
    }

    // query the asset's settings
    val assetId = assetInfo.assetId.toLong()
    // Settings are fetched through callWithClient using the ID from the returned AssetInfo, and a null
    // setting is passed on to the converter.
    val assetSetting =
        CommonUtils.callWithClient(
            AppManagerClient, TimedAssetRequestFunction(packageName, assetId)) as AssetSetting?

    // format and return the results
    val immutableDetail =
        AssetDetailConverter().convertAssetInfo(
            packageName, assetInfo, assetSetting)
    val result = immutableDetail.toJson()
    return Response.Success(result)
  }

  companion object {
    const val TAG = "AssetStatusImpl"
  }
}
