/*
 * Fetches the viewer's in-app purchases for a calling app through AppManagerClient and turns the
 * result into a JSON Response. Both public fetch methods first look up a grouping ID for the app
 * with a package-info call, falling back to the app ID. They then make a second client call and
 * pass its result to one shared handler. The handler maps the numeric result code to success or a
 * specific error, and on success serializes the purchases in a shape chosen by the request
 * version. onCreate connects the shared client with this object as listener, onDestroy disconnects
 * it, and the listener callbacks do nothing.
 */
package horizon.platform.service.iap

import android.content.Context
import android.util.Log

import app.broadcast.AppManagerClient
import app.broadcast.CommonUtils
import app.broadcast.GetStringPairFunction
import app.broadcast.JsonCodec
import app.broadcast.PackageInfoArgFunction
import app.broadcast.ProviderErrorCode
import app.broadcast.RequestContext
import app.broadcast.ServiceConnectionListener
import app.broadcast.SetStringPairFunction

import com.meta.libraries.appmanager.aidl.PackageExtras
import com.meta.libraries.appmanager.aidl.PackageInfo
import com.meta.libraries.appmanager.aidl.PackageInfoArg
import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponse
import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponseResult

import horizon.platform.service.iap.transport.v1.ProductType
import horizon.platform.service.iap.transport.v1.Purchase
import horizon.platform.service.iap.transport.v1.PurchaseArray
import horizon.platform.service.iap.transport.v1.PurchaseItem
import horizon.platform.service.iap.transport.v1.PurchaseV0
import horizon.platform.service.iap.transport.v1.PurchaseV0Array
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import java.time.Instant
import java.time.ZoneOffset

class PurchaseFetcherImpl(val context: Context) :
    ServiceConnectionListener, PurchaseFetcher {

    /**
     * Registers this instance as the connection listener; onDestroy disconnects with the same
     * context and listener.
     */
    override fun onCreate() {
        AppManagerClient.connect(context, this)
    }

    override fun onDestroy() {
        AppManagerClient.disconnect(context, this)
    }

    /**
     * Call AppManager IPC service method to get the package ID of the group of applications to which this specific app
     * belongs to.
     */
    private fun getAppGroupingId(appId: String): String? {
        // Builds a package-info query whose startTime keeps any bits already set and adds the 2L
        // bit.
        val request =
            PackageInfoArg().apply { startTime = startTime or 2L }
        // The result is cast with as PackageInfo?, so a null result yields null here, while a
        // non-null result of another type would throw ClassCastException.
        val packageInfo = CommonUtils.callWithClient(AppManagerClient, PackageInfoArgFunction(request, appId)) as PackageInfo?
        val packageExtras: PackageExtras? = packageInfo?.extras
        // The value returned is the extras' nativeLibDir, and it is null when there is no package
        // info, no extras or no such value; callers then use the app ID instead.
        return packageExtras?.nativeLibDir
    }

    /**
     * Gets a list of purchases for the application
     * If there is an error getting the purchases, returns the failure.
     * Otherwise, map the [ViewerPurchasesResponse] objects into [Purchase] objects
     * and returns the success response.
     */
    override suspend fun getViewerPurchases(
        requestContext: RequestContext,
        request: Request,
    ): Response? {
        val appId = requestContext.appId
        // When the lookup gives null, the app ID stands in for the grouping ID, so both arguments
        // of the next call are the same string.
        val appGroupingId = getAppGroupingId(appId) ?: appId
        // A null result is passed through unchanged and becomes an error in the handler; the
        // default isDurableCache of false selects the plain failure message.
        val response =
            CommonUtils.callWithClient(
                AppManagerClient,
                GetStringPairFunction(appId, appGroupingId)
            ) as ViewerPurchasesResponseResult?
        return handleViewerPurchasesResponseResult(response, request.version)
    }

    /**
     * Gets a list of entitlements for the application from the durable cache.
     * If there is an error getting the entitlements, returns the failure.
     * Otherwise, map the [ViewerPurchasesResponse] objects into [Purchase] objects
     * and returns the success response.
     */
    override suspend fun getViewerPurchasesDurableCache(
        requestContext: RequestContext,
        request: Request,
    ): Response? {
        val appId = requestContext.appId
        val appGroupingId = getAppGroupingId(appId) ?: appId
        // The flag passed below is true only when the grouping ID equals the app ID, for example
        // after the fallback; it only changes the wording of the null-result error.
        val response =
            CommonUtils.callWithClient(
                AppManagerClient,
                SetStringPairFunction(appId, appGroupingId)
            ) as ViewerPurchasesResponseResult?
        return handleViewerPurchasesResponseResult(
            response,
            request.version,
            appId == appGroupingId
        )
    }


    /**
     * Handles details logging and error creation after a viewer purchases response result is returned
     * from AppManagerClient. Creates the `Response` as either success or errored, based on the result.
     */
    private fun handleViewerPurchasesResponseResult(
        viewerPurchasesResponseResult: ViewerPurchasesResponseResult?,
        version: Int,
        isDurableCache: Boolean = false,
    ): Response {
        // A null result gives the same status code on both paths, and only the message differs:
        // with the flag true it ends in "from durable cache".
        if (viewerPurchasesResponseResult == null) {
            return Response.Error(
                IapStatusCode.IAP_GET_VIEWER_PURCHASES_FAILURE.code,
                if (isDurableCache) {
                    "Failed to fetch IAP purchases from durable cache"
                } else {
                    "Failed to fetch IAP purchases"
                },
            )
        }

        val code = viewerPurchasesResponseResult.code
        // Codes 1 to 4 map to dedicated IAP status codes with empty extra data, while 5 and any
        // other code become a generic provider error; for example code 7 yields a message ending
        // in "code: 7".
        return when (code) {
            0 -> {
                // Success: convert the returned purchases
                val viewerPurchases: List<ViewerPurchasesResponse> = viewerPurchasesResponseResult.purchases
                // Any exception thrown while building or encoding the JSON is caught and reported
                // with the same status code as a null result, with the exception message appended.
                try {
                    Response.Success(
                        toJson(viewerPurchases, version),
                    )
                } catch (parseException: Exception) {
                    Log.e(TAG, "Failed to convert purchases to JSON", parseException)
                    Response.Error(
                        IapStatusCode.IAP_GET_VIEWER_PURCHASES_FAILURE.code,
                        "Failed to convert purchases to JSON: " + parseException.message,
                    )
                }
            }
            1 -> {
                Log.e(TAG, "Failed to fetch IAP purchases from backend with UnknownHostException")
                Response.Error(
                    IapStatusCode.IAP_PURCHASES_UNKNOWN_HOST_EXCEPTION.code,
                    "Failed to fetch IAP purchases from the backend due to the unknown host",
                    emptyMap(),
                )
            }
            2 -> {
                Log.e(TAG, "Failed to fetch IAP purchases from backend, user is not logged in")
                Response.Error(
                    IapStatusCode.IAP_PURCHASES_AUTHENTICATION_EXCEPTION.code,
                    "Failed to fetch IAP purchases from backend because user is not logged in",
                    emptyMap(),
                )
            }
            3 -> {
                Log.e(TAG, "Failed to fetch IAP purchases from backend, internal error")
                Response.Error(
                    IapStatusCode.IAP_PURCHASES_INTERNAL_ERROR.code,
                    "Failed to fetch IAP purchases from backend due to an internal error",
                    emptyMap(),
                )
            }
            4 -> {
                Log.e(TAG, "Failed to fetch IAP purchases from backend")
                Response.Error(
                    IapStatusCode.IAP_PURCHASES_PACKAGES_NOT_IN_LIBRARY_EXCEPTION.code,
                    "Failed to fetch IAP purchases from backend because user is not entitled to application, or application is not installed",
                    emptyMap(),
                )
            }
            5 -> {
                Log.e(TAG, "Failed to fetch IAP purchases from backend")
                Response.commonProviderError(
                    ProviderErrorCode.ProviderUnknownError,
                    "Failed to fetch IAP purchases from backend due to an unknown error",
                )
            }
            else -> {
                // Unlike the other failure branches, this one writes no log entry.
                Response.commonProviderError(
                    ProviderErrorCode.ProviderUnknownError,
                    "Failed to fetch IAP purchases from backend with an unexpected result code: $code",
                )
            }
        }
    }

    /**
     * The connection callbacks keep no state, so nothing in this class records whether the client
     * is currently connected.
     */
    override fun onServiceConnected() {
    }

    override fun onServiceConnectionFailed(exception: Exception) {
    }

    override fun handleAppTeardown(packageName: String) {}

    override fun onServiceDisconnected(packageName: String) {
    }

    // Version 0 requests get the PurchaseV0 format, later versions the Purchase format.
    @Suppress("UNCHECKED_CAST")
    private fun toJson(purchaseV0Array: List<ViewerPurchasesResponse>, version: Int): String {
        // Sized to the input count; an empty input still produces an array, just with no entries.
        val purchases = ArrayList<Any>(purchaseV0Array.size)
        val purchaseV0Iterator = purchaseV0Array.iterator()
        // Only a version of exactly 0 uses the legacy shape; any other value, negatives included,
        // gets the Purchase shape.
        if (version == 0) {
            while (purchaseV0Iterator.hasNext()) {
                val purchaseV0 = purchaseV0Iterator.next()
                val token = purchaseV0.purchaseToken
                // Epoch seconds are read as UTC wall-clock time, so purchasedAt 86400 becomes
                // 1970-01-02T00:00 and the offset is dropped.
                val purchaseDateTime =
                    Instant.ofEpochSecond(purchaseV0.purchasedAt).atZone(ZoneOffset.UTC)
                        .toLocalDateTime()
                val endDate = Instant.ofEpochSecond(purchaseV0.expiresAt).atZone(ZoneOffset.UTC)
                    .toLocalDateTime()
                val sku = purchaseV0.sku
                val type = mapType(purchaseV0.productType)
                // The two null arguments stay unset for every entry, and the SKU and mapped type
                // are wrapped together in a PurchaseItem.
                purchases.add(
                    PurchaseV0(
                        null,
                        endDate,
                        purchaseDateTime,
                        token,
                        null,
                        PurchaseItem(sku, type)
                    )
                )
            }
            // The unchecked cast holds because this branch only ever adds PurchaseV0 values to the
            // list.
            return PurchaseV0Array(purchases as List<PurchaseV0>, null).toJson()
        } else {
            while (purchaseV0Iterator.hasNext()) {
                val purchase = purchaseV0Iterator.next()
                // In this shape the SKU is passed in the position named packageName.
                val packageName = purchase.sku
                val token = purchase.purchaseToken
                val purchaseDateTime =
                    Instant.ofEpochSecond(purchase.purchasedAt).atZone(ZoneOffset.UTC)
                        .toLocalDateTime()
                val endDate = Instant.ofEpochSecond(purchase.expiresAt).atZone(ZoneOffset.UTC)
                    .toLocalDateTime()
                val purchaseItemType = mapType(purchase.productType)
                purchases.add(
                    Purchase(
                        null,
                        endDate,
                        purchaseDateTime,
                        token,
                        null,
                        packageName,
                        purchaseItemType
                    )
                )
            }
            // The unchecked cast holds because this branch only ever adds Purchase values to the
            // list.
            return PurchaseArray(purchases as List<Purchase>, null).toJson()
        }
    }

    // Decodes the product type name, falling back to Unknown when missing or unrecognized.
    private fun mapType(productType: String?): ProductType {
        // A null type returns Unknown straight away, without a warning.
        if (productType != null) {
            try {
                // The name is wrapped in quotes so it decodes as a JSON string, so abc becomes
                // "abc"; a name that matches no ProductType value throws and falls through to
                // Unknown.
                return JsonCodec.DEFAULT.decode(ProductType.serializer(), "\"$productType\"")
            } catch (e: Exception) {
                Log.w(TAG, "Failed to decode ProductType from '$productType', defaulting to Unknown", e)
            }
        }
        return ProductType.Unknown
    }

    companion object {
        /**
         * Log tag shared by every message this class writes.
         */
        const val TAG = "PurchaseFetcherImpl"
    }
}
