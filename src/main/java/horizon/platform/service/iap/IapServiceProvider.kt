/*
 * Serves in-app purchase requests for a platform service by routing each request, by name and
 * version, to a handler. Checkout and purchase-history requests go to the CheckoutLauncher and
 * PurchaseFetcher clients. Product lookups, consume and paged-URL requests are built here and sent
 * through GraphApiClient. Graph errors pass through mapGraphApiError, which turns one known error
 * into an IAP status code that getExpectedStatusCodes also lists. The lazily resolved clients are
 * shared by all handlers and tied to the doCreate/doDestroy lifecycle, so the create step is
 * expected to run before requests are served.
 */
package horizon.platform.service.iap

import app.broadcast.BooleanHolderFactory
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService

import android.annotation.SuppressLint
import android.os.RemoteException

import com.facebook.ultralight.Inject

import horizon.platform.service.iap.transport.v1.ConsumePurchase
import horizon.platform.service.iap.transport.v1.PagingByURL
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

import kotlinx.serialization.json.Json

@SuppressLint("LongLogTag, NewApi")
class IapServiceProvider
@Inject
constructor() : BasePlatformServiceProvider() {
  // Each client is fetched from GraphClientFactory on first use and cast to its interface; a wrong
  // registration surfaces as a ClassCastException at that first access. LazyThreadSafetyMode.NONE
  // takes no lock, so the first access is expected to come from a single thread.
  private val checkoutLauncher: CheckoutLauncher by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.IAP_CHECKOUT_LAUNCHER) as CheckoutLauncher
  }
  private val purchaseFetcher: PurchaseFetcher by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.IAP_GET_VIEWER_PURCHASES) as PurchaseFetcher
  }
  private val graphApiClient: GraphApiClient by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
  }
  private val qplLogger: IapQplLogger by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.IAP_QPL_LOGGER) as IapQplLogger
  }

  // Whether the provider is enabled is read through a delegate created from the
  // ENABLE_IAP_PROVIDER config key rather than fixed here.
  override val isProviderEnabled: Boolean by BooleanHolderFactory.create(
      GraphClientConfig.ENABLE_IAP_PROVIDER)

  // The checkout launcher is torn down first; the returned Status comes only from
  // SecureLifecycleService.teardownApp acting on the purchase fetcher.
  override suspend fun handleAppTeardown(appId: String): Status? {
    checkoutLauncher.handleAppTeardown(appId)
    return SecureLifecycleService.teardownApp(purchaseFetcher, appId)
  }

  // Sessions are not offered by this provider: every start request gets a not-supported error
  // response.
  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback
  ): Response? = SecureLifecycleService.createNotSupportedError()

  // No session is ever opened, so stopping one always reports success without doing any work.
  @Throws(RemoteException::class)
  override suspend fun handleStopSession(pid: Long, handle: Long): Status =
      Status.Success()

  // The base class and SecureLifecycleService are initialised before the clients' onCreate hooks,
  // which touch the lazy clients and so resolve them here.
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    checkoutLauncher.onCreate()
    purchaseFetcher.onCreate()
  }

  // Mirrors doCreate but runs super first, then releases the two clients that were started there.
  override fun doDestroy() {
    super.doDestroy()
    checkoutLauncher.onDestroy()
    purchaseFetcher.onDestroy()
  }

  // Dispatch is by request.name, then by version where a name has several. For example,
  // get_products_by_sku with version 1 goes to getProductsBySkuV1, while version 2 yields an
  // unsupported-version error whose text ends in " for get_products_by_sku". Unknown names get a
  // generic not-supported error.
  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response? =
      when (request.name) {
        GET_VIEWER_PURCHASES -> {
          when (val version = request.version) {
            0,
            1 -> getViewerPurchases(requestContext, request)
            else ->
                SecureLifecycleService.createUnsupportedVersionError(
                    Response,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET_VIEWER_PURCHASES",
                    version)
          }
        }
        LAUNCH_CHECKOUT_FLOW -> {
          when (val version = request.version) {
            0,
            1 -> launchCheckoutFlow(requestContext, request)
            else ->
                SecureLifecycleService.createUnsupportedVersionError(
                    Response,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $LAUNCH_CHECKOUT_FLOW",
                    version)
          }
        }
        GET_VIEWER_PURCHASES_DURABLE_CACHE -> {
          when (val version = request.version) {
            0,
            1 -> getViewerPurchasesDurableCache(requestContext, request)
            else ->
                SecureLifecycleService.createUnsupportedVersionError(
                    Response,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET_VIEWER_PURCHASES_DURABLE_CACHE",
                    version)
          }
        }
        // Consume and page-by-URL requests are dispatched without looking at request.version.
        CONSUME_PURCHASE -> consumePurchase(requestContext, request)
        GET_PRODUCTS_BY_SKU -> {
          when (val version = request.version) {
            0 -> getProductsBySkuV0(requestContext, request)
            1 -> getProductsBySkuV1(requestContext, request)
            else ->
                SecureLifecycleService.createUnsupportedVersionError(
                    Response,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET_PRODUCTS_BY_SKU",
                    version)
          }
        }
        GET_PRODUCTS_BY_SKU_BY_CURSOR -> {
          when (val version = request.version) {
            0 -> getProductsBySkuV0ByCursor(requestContext, request)
            1 -> getProductsBySkuV1ByCursor(requestContext, request)
            else ->
                SecureLifecycleService.createUnsupportedVersionError(
                    Response,
                    ProviderErrorCode.ProviderOperationNotSupported,
                    " for $GET_PRODUCTS_BY_SKU_BY_CURSOR",
                    version)
          }
        }
        GET_PRODUCT_PAGE_BY_URL -> getProductPageByUrl(requestContext, request)
        else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
      }

  // Lists the status codes treated as expected outcomes for each operation and version. Product
  // lookups and page-by-URL always get an empty set, as do unknown operations and unlisted
  // versions.
  override fun getExpectedStatusCodes(operation: String, version: Int): Set<Int> =
      when (operation) {
        LAUNCH_CHECKOUT_FLOW ->
            when (version) {
              0,
              1 ->
                  SecureLifecycleService.singletonSet(
                      IapStatusCode.IAP_CHECKOUT_FAILURE.code)
              else -> emptySet()
            }
        GET_VIEWER_PURCHASES,
        GET_VIEWER_PURCHASES_DURABLE_CACHE ->
            when (version) {
              0,
              1 ->
                  setOf(
                      IapStatusCode.IAP_GET_VIEWER_PURCHASES_FAILURE.code,
                      IapStatusCode.IAP_PURCHASES_UNKNOWN_HOST_EXCEPTION.code,
                      IapStatusCode.IAP_PURCHASES_INTERNAL_ERROR.code,
                      IapStatusCode.IAP_PURCHASES_AUTHENTICATION_EXCEPTION.code,
                      IapStatusCode.IAP_PURCHASES_PACKAGES_NOT_IN_LIBRARY_EXCEPTION.code)
              else -> emptySet()
            }
        // The set for consume is the same for any version and matches the only code
        // mapGraphApiError can return.
        CONSUME_PURCHASE ->
            SecureLifecycleService.singletonSet(IapStatusCode.CONSUME_PURCHASE_NOT_OWNED.code)
        else -> emptySet()
      }

  // These three handlers pass the request straight to the shared client, which builds the whole
  // response.
  private suspend fun launchCheckoutFlow(
      requestContext: RequestContext,
      request: Request
  ): Response? = checkoutLauncher.launchCheckoutFlow(requestContext, request)

  private suspend fun getViewerPurchases(
      requestContext: RequestContext,
      request: Request
  ): Response? = purchaseFetcher.getViewerPurchases(requestContext, request)

  private suspend fun getViewerPurchasesDurableCache(
      requestContext: RequestContext,
      request: Request
  ): Response? = purchaseFetcher.getViewerPurchasesDurableCache(requestContext, request)

  // Version 0 returns the Graph result unchanged. Any exception, including a payload that fails to
  // parse, becomes an internal-error response rather than escaping to the caller.
  private fun getProductsBySkuV0(requestContext: RequestContext, request: Request): Response =
      try {
        val params = mutableMapOf<String, String>()

        val getProductsBySkuArgs =
            SecureLifecycleService.parseGetProductsBySku(request) { it.ignoreUnknownKeys = true }
        val skus = getProductsBySkuArgs.skus
        // SKUs are sent as one comma-joined value, so ["a","b"] becomes "a,b" and an empty list
        // becomes an empty string.
        params["skus"] = skus.joinToString(",")

        // Graph field projection: nested braces select subfields, such as the price parts inside
        // current_offer and in both billing-plan offer types.
        val fieldProjections =
            "sku," +
                "current_offer{" +
                "description," +
                "name," +
                "price{currency,amount_in_hundredths,formatted}" +
                "}," +
                "type," +
                "short_description," +
                "icon_url," +
                "cover_url," +
                "content_rating{" +
                "age_rating_text," +
                "descriptors," +
                "interactive_elements," +
                "rating_definition_uri," +
                "age_rating_image_uri" +
                "}," +
                "billing_plans{" +
                "trial_offers{" +
                "price{currency,amount_in_hundredths,formatted}," +
                "trial_term,trial_type,max_term_count}," +
                "paid_offer{price{currency,amount_in_hundredths,formatted},subscription_term}" +
                "}"
        params["fields"] = fieldProjections

        // Becomes a GET on application/available_purchases with the skus and fields as query
        // parameters.
        makeHttpRequest("getProductsBySku", requestContext.userAuthToken, listOf("application", "available_purchases"), params)
      } catch (e: Exception) {
        ProviderErrors.createInternalError(e)
      }

  // Same query as version 0, but the successful or error Response is passed through
  // mapGetProductsBySkuResponse. Exceptions thrown by that mapping are also caught and turned into
  // internal errors.
  private fun getProductsBySkuV1(requestContext: RequestContext, request: Request): Response =
      try {
        val params = mutableMapOf<String, String>()

        val getProductsBySkuArgs =
            SecureLifecycleService.parseGetProductsBySku(request) { it.ignoreUnknownKeys = true }
        val skus = getProductsBySkuArgs.skus
        params["skus"] = skus.joinToString(",")

        val fieldProjections =
            "sku," +
                "current_offer{" +
                "description," +
                "name," +
                "price{currency,amount_in_hundredths,formatted}" +
                "}," +
                "type," +
                "short_description," +
                "icon_url," +
                "cover_url," +
                "content_rating{" +
                "age_rating_text," +
                "descriptors," +
                "interactive_elements," +
                "rating_definition_uri," +
                "age_rating_image_uri" +
                "}," +
                "billing_plans{" +
                "trial_offers{" +
                "price{currency,amount_in_hundredths,formatted}," +
                "trial_term,trial_type,max_term_count}," +
                "paid_offer{price{currency,amount_in_hundredths,formatted},subscription_term}" +
                "}"
        params["fields"] = fieldProjections

        val result = makeHttpRequest("getProductsBySku", requestContext.userAuthToken, listOf("application", "available_purchases"), params)

        val response = mapGetProductsBySkuResponse(result)
        response
      } catch (e: Exception) {
        ProviderErrors.createInternalError(e)
      }

  // Cursor variant of version 0. Lenient parsing is enabled as well as ignoring unknown keys.
  private fun getProductsBySkuV0ByCursor(requestContext: RequestContext, request: Request): Response =
      try {
        val params = mutableMapOf<String, String>()

        val getProductsBySkuArgs =
            SecureLifecycleService.parseGetProductsBySku(request) {
              it.ignoreUnknownKeys = true
              it.isLenient = true
            }
        // The query parameter name used for the cursor comes from orderLabel, chosen by the
        // isAfter flag in the payload.
        val paginationOp = SecureLifecycleService.orderLabel(getProductsBySkuArgs.isAfter)
        val skus = getProductsBySkuArgs.skus
        // A missing cursor is sent as an empty string, so the paging parameter is always present
        // in the query.
        val cursor = getProductsBySkuArgs.cursor ?: ""
        params["skus"] = skus.joinToString(",")
        params[paginationOp] = cursor

        val fieldProjections =
            "sku," +
                "current_offer{" +
                "description," +
                "name," +
                "price{currency,amount_in_hundredths,formatted}" +
                "}," +
                "type," +
                "short_description," +
                "icon_url," +
                "cover_url," +
                "content_rating{" +
                "age_rating_text," +
                "descriptors," +
                "interactive_elements," +
                "rating_definition_uri," +
                "age_rating_image_uri" +
                "}," +
                "billing_plans{" +
                "trial_offers{" +
                "price{currency,amount_in_hundredths,formatted}," +
                "trial_term,trial_type,max_term_count}," +
                "paid_offer{price{currency,amount_in_hundredths,formatted},subscription_term}" +
                "}"
        params["fields"] = fieldProjections

        makeHttpRequest("getProductsBySku", requestContext.userAuthToken, listOf("application", "available_purchases"), params)
      } catch (e: Exception) {
        ProviderErrors.createInternalError(e)
      }

  // Cursor variant of version 1: builds paging parameters as in version 0 and maps the result as
  // in getProductsBySkuV1.
  private fun getProductsBySkuV1ByCursor(requestContext: RequestContext, request: Request): Response {
    return try {
      val params = mutableMapOf<String, String>()

      val getProductsBySkuArgs =
          SecureLifecycleService.parseGetProductsBySku(request) {
            it.ignoreUnknownKeys = true
            it.isLenient = true
          }
      val paginationOp = SecureLifecycleService.orderLabel(getProductsBySkuArgs.isAfter)
      val skus = getProductsBySkuArgs.skus
      val cursor = getProductsBySkuArgs.cursor ?: ""
      params["skus"] = skus.joinToString(",")
      params[paginationOp] = cursor

      val fieldProjections =
          "sku," +
              "current_offer{" +
              "description," +
              "name," +
              "price{currency,amount_in_hundredths,formatted}" +
              "}," +
              "type," +
              "short_description," +
              "icon_url," +
              "cover_url," +
              "content_rating{" +
              "age_rating_text," +
              "descriptors," +
              "interactive_elements," +
              "rating_definition_uri," +
              "age_rating_image_uri" +
              "}," +
              "billing_plans{" +
              "trial_offers{" +
              "price{currency,amount_in_hundredths,formatted}," +
              "trial_term,trial_type,max_term_count}," +
              "paid_offer{price{currency,amount_in_hundredths,formatted},subscription_term}" +
              "}"
      params["fields"] = fieldProjections

      val result = makeHttpRequest("getProductsBySku", requestContext.userAuthToken, listOf("application", "available_purchases"), params)

      val response = mapGetProductsBySkuResponse(result)
      response
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  // Consumes the entitlement for the sku given in the payload
  private fun consumePurchase(requestContext: RequestContext, request: Request): Response {
    try {
      val params = mutableMapOf<String, String>()

      // Only the sku is read; unknown payload keys are ignored, but strict JSON syntax still
      // applies here.
      val parsedArgs = Json { ignoreUnknownKeys = true }.decodeFromString(ConsumePurchase.serializer(), request.data)
      params["sku"] = parsedArgs.sku

      // The handler name "consumePurchase" must match the literal checked in mapGraphApiError, or
      // the not-owned status code will never be produced. No extra headers are sent.
      return makeHttpPostRequest("consumePurchase", requestContext.userAuthToken, listOf("application", "consume_entitlement"), params, null)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Fetches a product page from the url given in the payload
  private fun getProductPageByUrl(requestContext: RequestContext, request: Request): Response {
    try {
      // Parsing is lenient and ignores unknown keys. The payload's url is fetched as given,
      // without GraphApiClient.buildUrl, so no fields or skus parameters are added.
      val payloadUrl =
          Json {
                ignoreUnknownKeys = true
                isLenient = true
              }
              .decodeFromString(PagingByURL.serializer(), request.data)
      val url = payloadUrl.url
      return makeHttpGetRequest("getProductPageByUrl", requestContext.userAuthToken, url)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }


  // Uses a when with an is-check, so result is smart-cast to GraphResponseError and needs no
  // explicit cast.
  private fun makeHttpGetRequest(handler: String, authToken: String, url: String): Response {
    val result = graphApiClient.get(authToken, url)

    // An error result becomes a provider Graph API error. The lambda lets mapGraphApiError replace
    // the code and subcode with an IAP status when it recognises them. Any other result is wrapped
    // as a success.
    return when (result) {
      is GraphResponseError ->
          Response.providerGraphApiError(result.code, result.message) { code, subCode ->
            mapGraphApiError(handler, code, subCode)
          }
      else ->
          ProviderResult.buildSuccess(result)
    }
  }

  // Sends postData through graphApiClient.request, which differs from the GET helpers that only
  // call get.
  private fun makeHttpPostRequest(
      handler: String,
      authToken: String,
      pathSegments: List<String>,
      postData: Map<String, String>,
      headerParams: Map<String, String>?
  ): Response {
    val result =
        graphApiClient.request(
            authToken, pathSegments, postData, headerParams)
    // The cast is explicit because isError returns a plain Boolean, which does not smart-cast
    // result.
    if (isError(result)) {
      return Response.providerGraphApiError(
          (result as GraphResponseError).code, result.message) { code, subCode ->
            mapGraphApiError(handler, code, subCode)
          }
    } else {
      return ProviderResult.buildSuccess(result)
    }
  }

  // Builds the full URL from the path segments and query parameters, then performs a GET. Errors
  // and successes are wrapped the same way as in the POST helper.
  private fun makeHttpRequest(
      handler: String,
      authToken: String,
      pathSegments: List<String>,
      params: Map<String, String>
  ): Response {
    val url = GraphApiClient.buildUrl(pathSegments, params)
    val result = graphApiClient.get(authToken, url)
    if (isError(result)) {
      return Response.providerGraphApiError(
          (result as GraphResponseError).code, result.message) { code, subCode ->
            mapGraphApiError(handler, code, subCode)
          }
    } else {
      return ProviderResult.buildSuccess(result)
    }
  }

  private fun isError(result: ProviderResult): Boolean {
    return result is GraphResponseError
  }

  // Returns an IAP status code only when all three match: code 100, subCode 1891065 and handler
  // "consumePurchase". For example, the same code and subCode from "getProductsBySku" yield null,
  // and a null subCode always yields null.
  private fun mapGraphApiError(handler: String, code: Int, subCode: Int?): Int? =
      when (code) {
        100 -> {
          when (subCode) {
            // "User has not bought item" error
            1891065 -> {
              when (handler) {
                "consumePurchase" -> IapStatusCode.CONSUME_PURCHASE_NOT_OWNED.code
                else -> null
              }
            }
            else -> null
          }
        }
        else -> null
      }

  // The operation names are matched against request.name in handleRequest and against the
  // operation in getExpectedStatusCodes.
  companion object {
    const val TAG = "IapServiceProvider"
    const val LAUNCH_CHECKOUT_FLOW = "launch_checkout_flow"
    const val GET_VIEWER_PURCHASES = "get_viewer_purchases"
    const val GET_VIEWER_PURCHASES_DURABLE_CACHE = "get_viewer_purchases_durable_cache"
    const val CONSUME_PURCHASE = "consume_purchase"
    const val GET_PRODUCTS_BY_SKU = "get_products_by_sku"
    const val GET_PRODUCTS_BY_SKU_BY_CURSOR = "get_products_by_sku_by_cursor"
    const val GET_PRODUCT_PAGE_BY_URL = "get_product_page_by_url"
  }
}
