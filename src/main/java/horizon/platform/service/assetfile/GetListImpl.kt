/*
 * Answers a list request by fetching the assets for the calling package, pairing each one with its
 * settings, and returning them all as one JSON array. onCreate connects to AppManagerClient and
 * onDestroy disconnects it, so getList depends on onCreate having run first. The connection
 * callbacks are empty, so connection events change nothing here.
 */
package horizon.platform.service.assetfile

import android.content.Context
import app.broadcast.AppManagerClient
import app.broadcast.CommonUtils
import app.broadcast.ManagerCallInvoker
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import app.broadcast.TimedAssetRequestFunction
import com.meta.libraries.appmanager.aidl.AssetInfo
import com.meta.libraries.appmanager.aidl.AssetSetting
import horizon.platform.service.assetfile.transport.v1.AssetDetailsArray
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

public class GetListImpl(
    public val context: Context,
) : GetList, ServiceConnectionListener {
    public companion object {
        public const val TAG: String = "GetListImpl"
    }

    public override fun onCreate() {
        AppManagerClient.connect(context, this)
    }

    public override fun onDestroy() {
        AppManagerClient.disconnect(context, this)
    }

    override fun handleAppTeardown(packageName: String) {
    }

    override suspend fun getList(requestContext: RequestContext, request: Request): Response? {
        val pkg = requestContext.packageName
        // The package name comes from requestContext, and request.data is never read. Each asset
        // then gets its own settings call, keyed by assetId widened to Long, and these calls run
        // one after another.
        val assetDetails =
            (CommonUtils.callWithClient(AppManagerClient, ManagerCallInvoker(pkg)) as List<AssetInfo>?)?.map { assetInfo ->
                val assetSetting =
                    CommonUtils.callWithClient(AppManagerClient, 
                        TimedAssetRequestFunction(
                            pkg,
                            assetInfo.assetId.toLong(),
                        ),
                    ) as AssetSetting?
                val details = AssetDetailConverter().convertAssetInfo(pkg, assetInfo, assetSetting)
                details
            } ?: emptyList()
        val array = AssetDetailsArray(assetDetails)
        return Response.Success(array.toJson())
    }

    override fun onServiceConnected() {
    }

    override fun onServiceDisconnected(appId: String) {
    }

    override fun onServiceConnectionFailed(exception: Exception) {
    }
}
