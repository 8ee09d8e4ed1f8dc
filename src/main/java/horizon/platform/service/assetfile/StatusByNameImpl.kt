/*
 * Reports the status of one asset file, looked up by name, for the calling package. statusByName
 * decodes the name from the request JSON, then asks AppManagerClient for the matching asset and
 * its settings, both keyed by package and name. It returns the converted details as JSON. onCreate
 * connects the client and onDestroy disconnects it, and the listener callbacks are empty.
 */
package horizon.platform.service.assetfile

import android.content.Context
import android.util.Log
import app.broadcast.AppManagerClient
import app.broadcast.AssetRequestInvoker
import app.broadcast.AssetByNameRequestInvoker
import app.broadcast.CommonUtils
import app.broadcast.InvalidLaunchJsonException
import app.broadcast.JsonCodecFactory
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import com.meta.libraries.appmanager.aidl.AssetInfo
import com.meta.libraries.appmanager.aidl.AssetSetting
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public class StatusByNameImpl(
    public val context: Context,
) : StatusByName, ServiceConnectionListener {
    public companion object {
        public const val TAG: String = "StatusByNameImpl"
    }

    public override fun onCreate() {
        AppManagerClient.connect(context, this)
    }

    public override fun onDestroy() {
        AppManagerClient.disconnect(context, this)
    }

    override fun handleAppTeardown(packageName: String) {
    }

    override suspend fun statusByName(requestContext: RequestContext, request: Request): Response? {
        // Only InvalidLaunchJsonException is caught and mapped to an invalid-request response.
        // Other decoding errors escape to the caller.
        val name =
            try {
                val codec = JsonCodecFactory.create { }
                codec.decode(
                    horizon.platform.service.assetfile.transport.v1.StatusByName.serializer(),
                    request.data,
                )
            } catch (e: InvalidLaunchJsonException) {
                Log.e(TAG, "Error deserializing request data: $e", e)
                return CommonUtils.invalidRequestResponse()
            }
        // Unlike the id variant, the asset info lookup also goes through callWithClient. Its
        // result is cast to AssetInfo?, so a null result reaches the check below instead of
        // failing.
        val assetInfo =
            CommonUtils.callWithClient(AppManagerClient, 
                AssetByNameRequestInvoker(
                    requestContext.packageName,
                    name.assetFileName,
                ),
            ) as AssetInfo?
        if (assetInfo == null) {
            // When no asset matches this package and name, the result is NOT_ENTITLED with an
            // empty detail map rather than a not-found status.
            return Response.Error(AssetFileStatusCode.NOT_ENTITLED.code, "not entitled", emptyMap())
        }
        // The settings are fetched by the same name, not by the id of the asset just found. A null
        // setting still reaches the converter.
        val assetSetting =
            CommonUtils.callWithClient(AppManagerClient, 
                AssetRequestInvoker(
                    requestContext.packageName,
                    name.assetFileName,
                ),
            ) as AssetSetting?
        val assetDetails =
            AssetDetailConverter().convertAssetInfo(
                requestContext.packageName,
                assetInfo,
                assetSetting,
            )
        // The body is a single details object, not an array as in the list response.
        return Response.Success(assetDetails.toJson())
    }

    override fun onServiceConnected() {
    }

    override fun onServiceDisconnected(appId: String) {
    }

    override fun onServiceConnectionFailed(exception: Exception) {
    }
}
