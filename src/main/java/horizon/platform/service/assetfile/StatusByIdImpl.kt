/*
 * Reports the status of one asset file, chosen by numeric id, for the calling package. statusById
 * decodes the id from the request JSON, looks up the asset and then its settings, and converts
 * both into a details object that is returned as JSON. AppManagerClient is connected in onCreate
 * and disconnected in onDestroy, and the connection callbacks do nothing.
 */
package horizon.platform.service.assetfile

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.CommonUtils
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import app.broadcast.TimedAssetRequestFunction
import com.meta.libraries.appmanager.aidl.AssetSetting
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public class StatusByIdImpl(
    public val context: Context,
) : ServiceConnectionListener, StatusById {
    public companion object {
        public const val TAG: String = "StatusByIdImpl"
    }

    public override fun onCreate() {
        AppManagerClient.connect(context, this)
    }

    public override fun onDestroy() {
        AppManagerClient.disconnect(context, this)
    }

    override fun handleAppTeardown(packageName: String) {
    }

    override suspend fun statusById(requestContext: RequestContext, request: Request): Response? {
        // Only InvalidLaunchJsonException is caught and turned into an invalid-request response.
        // Any other decode failure propagates out of this suspend call.
        val id =
            try {
                val codec = JsonCodecFactory.create { }
                codec.decode(
                    horizon.platform.service.assetfile.transport.v1.StatusById.serializer(),
                    request.data,
                )
            } catch (e: InvalidLaunchJsonException) {
                Log.e(TAG, "Error deserializing request data: $e", e)
                return CommonUtils.invalidRequestResponse()
            }
        // The asset info is read straight from AppManagerClient, while the settings below go
        // through CommonUtils.callWithClient. Both lookups use assetFileId widened to Long.
        val assetInfo =
            AppManagerClient.getAssetInfo(requestContext.packageName, id.assetFileId.toLong())
        // A missing asset is reported as NOT_ENTITLED with an empty detail map, so the caller
        // cannot tell an unknown id from one it lacks rights to.
        if (assetInfo == null) {
            return Response.Error(AssetFileStatusCode.NOT_ENTITLED.code, "not entitled", emptyMap())
        }
        // A null setting does not end the request. It is passed on to the converter as it is,
        // together with the asset info.
        val assetSetting =
            CommonUtils.callWithClient(AppManagerClient, 
                TimedAssetRequestFunction(
                    requestContext.packageName,
                    id.assetFileId.toLong(),
                ),
            ) as AssetSetting?
        val assetDetails =
            AssetDetailConverter().convertAssetInfo(
                requestContext.packageName,
                assetInfo,
                assetSetting,
            )
        return Response.Success(assetDetails.toJson())
    }

    override fun onServiceConnected() {
    }

    override fun onServiceDisconnected(appId: String) {
    }

    override fun onServiceConnectionFailed(exception: Exception) {
    }
}
