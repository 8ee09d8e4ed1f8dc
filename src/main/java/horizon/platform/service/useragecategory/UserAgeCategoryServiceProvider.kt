/*
 * Serves two named requests, get and report, for a user's age category by forwarding them to the
 * Graph API with the caller's auth token. handleRequest dispatches on the request name. get reads
 * the age_category field of the me node. report decodes a Report from the request data and posts
 * its category as a form value to age_category_report. Each Graph response becomes either a
 * success result or a provider Graph API error, whose code passes through mapGraphApiError.
 * Exceptions in either handler become internal errors, and sessions are not supported.
 */
package horizon.platform.service.useragecategory

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.ActionType
import app.broadcast.BooleanHolderFactory
import app.broadcast.GraphApiClient
import app.broadcast.GraphApiRequester
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LazyFactory
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import horizon.platform.service.useragecategory.transport.v1.AppAgeCategory
import horizon.platform.service.useragecategory.transport.v1.Report
import kotlinx.serialization.ExperimentalSerializationApi

@SuppressLint("LongLogTag, NewApi")
class UserAgeCategoryServiceProvider : BasePlatformServiceProvider() {
  override val isProviderEnabled: Boolean by BooleanHolderFactory.create(GraphClientConfig.USER_AGE_CATEGORY_PROVIDER_ENABLED)

  override fun doCreate() {
    super.doCreate()
    // Application setup runs only after the base class has finished its own creation.
    initApplication(this)
  }

  override fun doDestroy() {
    super.doDestroy()
  }

  override suspend fun handleRequest(
      requestContext: RequestContext,
      request: Request,
  ): Response =
      when (request.name) {
        // Names must match the companion constants exactly; any other name, such as "Get", gets a
        // not-supported error.
        GET -> get(requestContext, request)
        REPORT -> report(requestContext, request)
        else -> createNotSupportedErrorForRequest(request)
      }

  private fun get(requestContext: RequestContext, request: Request): Response =
      try {
        val token = requestContext.userAuthToken
        val fields = mutableMapOf<String, String>()
        // The resulting request is me with fields=age_category, so only that field is asked for.
        fields["fields"] = "age_category"
        makeHttpRequest(GET, token, listOf("me"), fields)
      } catch (e: Exception) {
        // Any exception thrown while reading the token or making the request becomes an internal
        // error instead of propagating.
        ProviderErrors.createInternalError(e)
      }

  /**
   * The opt-in is needed for the explicitNulls setting of the codec built below.
   */
  @OptIn(ExperimentalSerializationApi::class)
  private fun report(requestContext: RequestContext, request: Request): Response =
      try {
        val token = requestContext.userAuthToken

        val requestData = mutableMapOf<String, String>()
        val form = mutableMapOf<String, String>()
        // With explicitNulls off, nullable Report fields may be absent from the request data and
        // decode as null.
        val jsonCodec = JsonCodecFactory.create { it.explicitNulls = false }
        // Malformed data or a missing required field throws here, and the catch below turns it
        // into an internal error.
        val reportApiModel = jsonCodec.decode(Report.serializer(), request.data)
        // The category is JSON-encoded with the default codec, then its quotes are trimmed so the
        // form value is the plain name.
        form["age_category"] =
            JsonCodec.DEFAULT.encode(AppAgeCategory.serializer(), reportApiModel.ageCategory)
                .trim('"')
        // requestData stays empty, so the post carries no URL parameters and only the form body.
        makeHttpPostRequest(REPORT, token, listOf("age_category_report"), requestData, form)
      } catch (e: Exception) {
        ProviderErrors.createInternalError(e)
      }

  @Suppress("UNUSED_PARAMETER") // callback is unused
  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback,
  ): Response {
    // Every start request gets a not-supported error.
    return createNotSupportedError()
  }

  /**
   * Stopping a session and tearing down an app both report success without touching any state
   * here.
   */
  @Throws(RemoteException::class)
  override suspend fun handleStopSession(sessionId: Long, requestId: Long): Status = Status.Success()

  override suspend fun handleAppTeardown(instanceId: String): Status = Status.Success()

  override fun getExpectedStatusCodes(name: String, type: Int): Set<Int> =
      when (name) {
        GET,
        REPORT -> singletonSet(UserAgeCategoryStatusCode.PERMISSION_DENIED.code)
        else -> emptySet()
      }

  private fun isError(result: ProviderResult): Boolean = result is GraphResponseError

  /**
   * The fields string goes straight to the client's get, and errors use the same code mapping as
   * the other helpers.
   */
  private fun makeHttpGetRequest(handlerName: String, token: String, fields: String): Response {
    val response = graphApiClient.get(token, fields)

    return if (response is GraphResponseError) {
      // The lambda lets the error builder turn a Graph code into a provider status; a null result
      // leaves the code unmapped.
      Response.providerGraphApiError(response.code, response.message) { code, type ->
        mapGraphApiError(handlerName, code, type)
      }
    } else {
      ProviderResult.buildSuccess(response)
    }
  }

  private fun makeHttpPostRequest(
      handlerName: String,
      token: String,
      paths: List<String>,
      queryParams: Map<String, String>,
      form: Map<String, String>,
  ): Response {
    // queryParams become URL parameters, and form goes into the request body.
    val response = graphApiClient.post(token, paths, formParameters = form, urlParameters = queryParams)

    return if (response is GraphResponseError) {
      Response.providerGraphApiError(response.code, response.message) { code, type ->
        mapGraphApiError(handlerName, code, type)
      }
    } else {
      ProviderResult.buildSuccess(response)
    }
  }

  private fun makeHttpRequest(
      handlerName: String,
      token: String,
      paths: List<String>,
      params: Map<String, String>,
  ): Response {
    // buildParams merges paths and params into one request. For get, listOf("me") and
    // fields=age_category are merged, then executed through the client viewed as a
    // GraphApiRequester.
    val response =
        GraphApiRequester.execute(
            graphApiClient as GraphApiRequester,
            token,
            GraphApiRequester.buildParams(paths, params),
        )

    return if (response is GraphResponseError) {
      Response.providerGraphApiError(response.code, response.message) { code, type ->
        mapGraphApiError(handlerName, code, type)
      }
    } else {
      ProviderResult.buildSuccess(response)
    }
  }

  // Graph API error code 10 is reported as PERMISSION_DENIED for both handlers.
  private fun mapGraphApiError(handlerName: String, code: Int, type: Int?): Int? {
    // Example: code 10 from get or report gives PERMISSION_DENIED's code. Code 10 under any other
    // handler name, or any other code, gives null.
    return if (code == 10 &&
        (handlerName == GET || handlerName == REPORT)) {
      UserAgeCategoryStatusCode.PERMISSION_DENIED.code
    } else {
      null
    }
  }

  /**
   * The client comes from the factory through a lazy delegate and is cast. A factory object of
   * another type throws inside a handler, which reports an internal error.
   */
  private val graphApiClient by LazyFactory.create(ActionType.LAZY_INIT) {
    GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
  }

  private val qplLogger by LazyFactory.create(ActionType.LAZY_INIT) {
    // The logger is resolved the same way as the Graph client, from its own config key.
    GraphClientFactory.get(GraphClientConfig.USER_AGE_CATEGORY_QPL_LOGGER) as UserAgeCategoryQplLogger
  }

  companion object {
    const val TAG = "UserAgeCategoryServiceProvider"
    /**
     * These strings are both the request names handleRequest dispatches on and the handler names
     * mapGraphApiError checks.
     */
    const val GET = "get"
    const val REPORT = "report"
  }
}
