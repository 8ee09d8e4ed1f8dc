/*
 * Serves achievement requests for the platform provider. handleRequest selects a handler from the
 * request name and, for the progress operations, from the version too. Most handlers decode
 * request.data as JSON, build an ordered parameter map and send it to the Graph API through
 * makeHttpRequest, makeHttpPostRequest or makeHttpGetRequest. Graph errors are turned into
 * achievement status codes by mapGraphApiError. Unlock requests and app teardown go to
 * achievementUnlocker, which doCreate starts and doDestroy stops.
 */
package horizon.platform.service.achievements

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.BooleanHolderFactory
import app.broadcast.ActionType
import app.broadcast.GraphClientFactory
import app.broadcast.SecureLifecycleService
import app.broadcast.GraphApiClient
import app.broadcast.GraphApiRequester
import app.broadcast.GraphClientConfig
import app.broadcast.GraphResponseError
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.LazyFactory
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import com.facebook.ultralight.Inject
import horizon.platform.service.achievements.transport.v1.AddCount
import horizon.platform.service.achievements.transport.v1.AddFields
import horizon.platform.service.achievements.transport.v1.GetDefinitionsByName
import horizon.platform.service.achievements.transport.v1.GetProgressByName
import horizon.platform.service.achievements.transport.v1.PagingByURL
import horizon.platform.service.achievements.transport.v1.TransportPagination
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

/**
 * The three client fields are lazy and are resolved from GraphClientFactory on first access, so no
 * Graph client is built before a request or doCreate needs one.
 */
@SuppressLint("LongLogTag, NewApi")
class AchievementsServiceProvider
    @Inject
    constructor() : BasePlatformServiceProvider() {
  // Built on first use from the GRAPH_API_CLIENT config entry. If the factory returns another
  // type, the cast throws at that first access, not when the class is constructed.
  private val graphApiClient: GraphApiClient by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
      }

  // doCreate first touches this in its onCreate call. After that, unlock and handleAppTeardown use
  // the same instance.
  private val achievementUnlocker: AchievementUnlocker by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.ACHIEVEMENT_UNLOCKER) as AchievementUnlocker
      }

  // Resolved lazily from the config entry in the same way as the other clients.
  private val qplLogger: AchievementsQplLogger by
      LazyFactory.create(ActionType.LAZY_INIT) {
        GraphClientFactory.get(GraphClientConfig.ACHIEVEMENTS_QPL_LOGGER) as AchievementsQplLogger
      }

  // Read through BooleanHolderFactory from the ACHIEVEMENTS_ENABLED config key rather than stored
  // as a constant.
  override val isProviderEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.ACHIEVEMENTS_ENABLED)

  // True only when the result is a GraphResponseError; every other ProviderResult, including null,
  // gives false.
  @Suppress("unused")
  private fun isError(error: ProviderResult?): Boolean {
    return error is GraphResponseError
  }

  // Unlocking has no request building here. The unlocker receives the context and request
  // unchanged and its Response is returned as is.
  private suspend fun unlock(requestContext: RequestContext, request: Request): Response {
    return achievementUnlocker.unlock(requestContext, request)
  }

  // POSTs an increment for one achievement to me/achievements. Unlike the GET handlers, it sends
  // its values as form parameters.
  private fun addCount(requestContext: RequestContext, request: Request): Response {
    try {
      // LinkedHashMap keeps insertion order, so api_name is always sent before add_count.
      val postParams: MutableMap<String, String> = LinkedHashMap()
      val deserializedRequest =
          JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
              .decode(AddCount.serializer(), request.data)

      postParams.put("api_name", deserializedRequest.name)
      // The count is sent as its decimal string, so a count of 5 goes out as "5".
      postParams.put("add_count", deserializedRequest.count.toString())

      // Uses named arguments; extraParams is null because this operation needs nothing beyond the
      // two post parameters.
      return makeHttpPostRequest(
          "addCount",
          authToken = requestContext.userAuthToken,
          path = listOf("me", "achievements"),
          postParams = postParams,
          extraParams = null)
    } catch (e: Exception) {
      // Decode failures and any exception from the POST path end here as an internal error, so no
      // exception leaves this handler.
      return ProviderErrors.createInternalError(e)
    }
  }

  // Same POST as addCount, but it sends the fields string as add_bits instead of a count.
  private fun addFields(requestContext: RequestContext, request: Request): Response {
    try {
      val postParams: MutableMap<String, String> = LinkedHashMap()
      val deserializedRequest =
          JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
              .decode(AddFields.serializer(), request.data)

      postParams.put("api_name", deserializedRequest.name)
      postParams.put("add_bits", deserializedRequest.fields)

      // The operation name "addFields" must match the string compared in mapGraphApiError. The
      // 12041 and 12044 error mappings apply only under this exact name.
      return makeHttpPostRequest(
          "addFields", requestContext.userAuthToken, listOf("me", "achievements"), postParams, null)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Follows a page URL supplied by the caller rather than building a path. The request is decoded
  // with the paging JSON configuration, not the request one.
  private fun getAchievementDefinitionPageByUrl(
      requestContext: RequestContext,
      request: Request
  ): Response {
    // Malformed request data becomes an internal error, as in the other operations.
    return try {
      val deserializedRequest =
          JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }
              .decode(PagingByURL.serializer(), request.data)
      // The decoded url is passed whole as the GET path, so any cursor or query it contains goes
      // through unchanged.
      makeHttpGetRequest(
          "getAchievementDefinitionPageByUrl", requestContext.userAuthToken, deserializedRequest.url)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  // Identical in shape to the definition-page handler. Only the operation name given for error
  // mapping differs.
  private fun getAchievementProgressPageByUrl(
      requestContext: RequestContext,
      request: Request
  ): Response {
    return try {
      val deserializedRequest =
          JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }
              .decode(PagingByURL.serializer(), request.data)
      makeHttpGetRequest(
          "getAchievementProgressPageByUrl", requestContext.userAuthToken, deserializedRequest.url)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  // Request data is not read. Every call asks application/achievement_definitions for the same
  // fixed field list.
  private fun getAllDefinitions(requestContext: RequestContext, request: Request): Response {
    try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      // The fields value is a comma-separated list with no spaces, and the other definition
      // queries build the same text.
      getParams.put("fields", "achievement_type,api_name,bitfield_length,target")

      return makeHttpRequest(
          "getAllDefinitions",
          requestContext.userAuthToken,
          listOf("application", "achievement_definitions"),
          getParams)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Pages through the same definitions query. The paging key comes from
  // SecureLifecycleService.orderLabel, chosen by isAfter.
  private fun getAllDefinitionsByCursor(requestContext: RequestContext, request: Request): Response {
    try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val pagination =
          JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }
              .decode(TransportPagination.serializer(), request.data)
      // A null cursor is sent as an empty string, so the paging key is always present in the
      // query.
      getParams.put(SecureLifecycleService.orderLabel(pagination.isAfter), pagination.cursor ?: "")
      getParams.put(
          "fields",
          "achievement_type"
              .plus(",")
              .plus("api_name")
              .plus(",")
              .plus("bitfield_length")
              .plus(",")
              .plus("target"))

      // It reports its errors under "getAllDefinitions", so error mapping treats both definition
      // queries alike.
      return makeHttpRequest(
          "getAllDefinitions",
          requestContext.userAuthToken,
          listOf("application", "achievement_definitions"),
          getParams)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Version 0 of get_all_progress returns the Graph response without further mapping.
  private fun getAllProgressV0(requestContext: RequestContext, request: Request): Response {
    try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      getParams.put(
          "fields",
          "definition{api_name},bitfield_progress,count_progress,is_unlocked,unlock_time")

      return makeHttpRequest(
          "getAllProgress", requestContext.userAuthToken, listOf("me", "achievements"), getParams)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Unlike the other cursor handlers, this one adds no fields entry itself. The paging key and
  // cursor go to putAchievementFields together with getParams.
  private fun getAllProgressV0ByCursor(requestContext: RequestContext, request: Request): Response {
    return try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val pagination =
          JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }
              .decode(TransportPagination.serializer(), request.data)
      SecureLifecycleService.putAchievementFields(
          SecureLifecycleService.orderLabel(pagination.isAfter), pagination.cursor ?: "", getParams)
      makeHttpRequest(
          "getAllProgress", requestContext.userAuthToken, listOf("me", "achievements"), getParams)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  // Version 1 sends the same query as version 0. The only difference is that the response passes
  // through mapGetAllProgressResponse before it is returned.
  private fun getAllProgressV1(requestContext: RequestContext, request: Request): Response {
    try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      getParams.put(
          "fields",
          "definition{api_name},bitfield_progress,count_progress,is_unlocked,unlock_time")
      val response =
          makeHttpRequest(
              "getAllProgress", requestContext.userAuthToken, listOf("me", "achievements"), getParams)
      // Only a successful or Graph-error Response from makeHttpRequest reaches the mapper.
      // Exceptions skip it and are caught below.
      val mappedResponse = mapGetAllProgressResponse(response)
      return mappedResponse
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  // Combines the cursor parameters of getAllProgressV0ByCursor with the response mapping of
  // version 1.
  private fun getAllProgressV1ByCursor(requestContext: RequestContext, request: Request): Response {
    return try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val pagination =
          JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }
              .decode(TransportPagination.serializer(), request.data)
      SecureLifecycleService.putAchievementFields(
          SecureLifecycleService.orderLabel(pagination.isAfter), pagination.cursor ?: "", getParams)
      val response =
          makeHttpRequest(
              "getAllProgress", requestContext.userAuthToken, listOf("me", "achievements"), getParams)
      mapGetAllProgressResponse(response)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  /* ktlint-disable max-line-length */
  private fun getDefinitionsByName(requestContext: RequestContext, request: Request): Response {
    try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val deserializedRequest =
          JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
              .decode(GetDefinitionsByName.serializer(), request.data)
      // Names are wrapped in single quotes and joined into a bracketed list. For example,
      // ["a","b"] becomes "['a','b']", while an empty list becomes "" rather than "[]".
      val formattedApiNames =
          if (deserializedRequest.names.isEmpty()) ""
          else
              deserializedRequest
                  .names
                  .map { "\'${it}\'" }
                  .joinToString(separator = ",", prefix = "[", postfix = "]")
      // The parameter is added even when the list is empty, with an empty value.
      getParams.put("api_names", formattedApiNames)
      getParams.put(
          "fields",
          "achievement_type"
              .plus(",")
              .plus("api_name")
              .plus(",")
              .plus("bitfield_length")
              .plus(",")
              .plus("target"))

      return makeHttpRequest(
          "getDefinitionsByName",
          requestContext.userAuthToken,
          listOf("application", "achievement_definitions"),
          getParams)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /* ktlint-disable max-line-length */
  private fun getDefinitionsByNameByCursor(requestContext: RequestContext, request: Request): Response {
    // Decodes GetDefinitionsByName with the paging configuration, so the same payload carries
    // names, isAfter and cursor.
    try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val deserializedRequest =
          JsonCodecFactory.create { LambdaBase.configurePagingJson(it) }
              .decode(GetDefinitionsByName.serializer(), request.data)
      // The paging key is computed from isAfter before the names are formatted, but the order of
      // the map entries is api_names, paging key, then fields.
      val orderLabel = SecureLifecycleService.orderLabel(deserializedRequest.isAfter)
      val formattedApiNames =
          if (deserializedRequest.names.isEmpty()) ""
          else
              deserializedRequest
                  .names
                  .map { "\'${it}\'" }
                  .joinToString(separator = ",", prefix = "[", postfix = "]")
      getParams.put("api_names", formattedApiNames)
      // As in the other cursor handlers, a missing cursor becomes "".
      getParams.put(orderLabel, deserializedRequest.cursor ?: "")
      getParams.put(
          "fields",
          "achievement_type"
              .plus(",")
              .plus("api_name")
              .plus(",")
              .plus("bitfield_length")
              .plus(",")
              .plus("target"))

      return makeHttpRequest(
          "getDefinitionsByName",
          requestContext.userAuthToken,
          listOf("application", "achievement_definitions"),
          getParams)
    } catch (e: Exception) {
      return ProviderErrors.createInternalError(e)
    }
  }

  /* ktlint-disable max-line-length */
  private fun getProgressByNameV0(requestContext: RequestContext, request: Request): Response {
    // Decoding goes through SecureLifecycleService.parseGetProgressByName, which here receives the
    // request JSON configuration as a lambda.
    return try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val deserializedRequest: GetProgressByName =
          SecureLifecycleService.parseGetProgressByName(request) { LambdaBase.configureRequestJson(it) }
      val formattedNames =
          if (deserializedRequest.names.isEmpty()) ""
          else
              deserializedRequest
                  .names
                  .map { "\'${it}\'" }
                  .joinToString(separator = ",", prefix = "[", postfix = "]")
      // The api_names entry is added through putAchievementFields rather than a direct put, unlike
      // the definition handlers.
      SecureLifecycleService.putAchievementFields("api_names", formattedNames, getParams)
      makeHttpRequest(
          "getProgressByName", requestContext.userAuthToken, listOf("me", "achievements"), getParams)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  // The names go in with a direct put, and the paging key and cursor go through
  // putAchievementFields.
  private fun getProgressByNameV0ByCursor(requestContext: RequestContext, request: Request): Response {
    return try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val deserializedRequest: GetProgressByName =
          SecureLifecycleService.parseGetProgressByName(request) { LambdaBase.configurePagingJson(it) }
      val orderLabel = SecureLifecycleService.orderLabel(deserializedRequest.isAfter)
      val formattedNames =
          if (deserializedRequest.names.isEmpty()) ""
          else
              deserializedRequest
                  .names
                  .map { "\'${it}\'" }
                  .joinToString(separator = ",", prefix = "[", postfix = "]")
      getParams.put("api_names", formattedNames)
      SecureLifecycleService.putAchievementFields(orderLabel, deserializedRequest.cursor ?: "", getParams)
      makeHttpRequest(
          "getProgressByName", requestContext.userAuthToken, listOf("me", "achievements"), getParams)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  /* ktlint-disable max-line-length */
  private fun getProgressByNameV1(requestContext: RequestContext, request: Request): Response {
    // Same query as version 0; the result is passed through mapGetProgressByNameResponse.
    return try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val deserializedRequest: GetProgressByName =
          SecureLifecycleService.parseGetProgressByName(request) { LambdaBase.configureRequestJson(it) }
      val formattedNames =
          if (deserializedRequest.names.isEmpty()) ""
          else
              deserializedRequest
                  .names
                  .map { "\'${it}\'" }
                  .joinToString(separator = ",", prefix = "[", postfix = "]")
      SecureLifecycleService.putAchievementFields("api_names", formattedNames, getParams)
      val response =
          makeHttpRequest(
              "getProgressByName", requestContext.userAuthToken, listOf("me", "achievements"), getParams)
      // The mapped Response is the value of the try expression. A mapper exception is still caught
      // and becomes an internal error.
      mapGetProgressByNameResponse(response)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  // Cursor variant of version 1. It builds the same parameters as getProgressByNameV0ByCursor
  // before mapping the response.
  private fun getProgressByNameV1ByCursor(requestContext: RequestContext, request: Request): Response {
    return try {
      val getParams: MutableMap<String, String> = LinkedHashMap()
      val deserializedRequest: GetProgressByName =
          SecureLifecycleService.parseGetProgressByName(request) { LambdaBase.configurePagingJson(it) }
      val orderLabel = SecureLifecycleService.orderLabel(deserializedRequest.isAfter)
      val formattedNames =
          if (deserializedRequest.names.isEmpty()) ""
          else
              deserializedRequest
                  .names
                  .map { "\'${it}\'" }
                  .joinToString(separator = ",", prefix = "[", postfix = "]")
      getParams.put("api_names", formattedNames)
      SecureLifecycleService.putAchievementFields(orderLabel, deserializedRequest.cursor ?: "", getParams)

      val response =
          makeHttpRequest(
              "getProgressByName", requestContext.userAuthToken, listOf("me", "achievements"), getParams)
      mapGetProgressByNameResponse(response)
    } catch (e: Exception) {
      ProviderErrors.createInternalError(e)
    }
  }

  /* ktlint-enable max-line-length */
  private fun makeHttpGetRequest(operation: String, authToken: String?, path: String): Response {
    // The whole path string goes to graphApiClient.get, with the caller's possibly null token.
    val queryResponse = graphApiClient.get(authToken, path)
    if (queryResponse is GraphResponseError) {
      // The Graph code and message are kept. The lambda lets the response ask mapGraphApiError for
      // an operation-specific status for each code and subcode.
      return Response.providerGraphApiError(queryResponse.code, queryResponse.message) {
          code, subcode ->
        mapGraphApiError(operation, code, subcode)
      }
    }

    // Any result that is not a GraphResponseError, whatever its type, is wrapped as a success.
    return ProviderResult.buildSuccess(queryResponse)
  }

  // extraParams is passed through to the client untouched, and may be null.
  private fun makeHttpPostRequest(
      operation: String,
      authToken: String?,
      path: List<String>,
      postParams: Map<String, String>,
      extraParams: Map<String, String>?
  ): Response {
    // Form parameters and path segments go straight to the client's post. Error handling below
    // matches the GET helper.
    val queryResponse = graphApiClient.post(authToken, path, postParams, extraParams)
    if (queryResponse is GraphResponseError) {
      return Response.providerGraphApiError(queryResponse.code, queryResponse.message) {
          code, subcode ->
        mapGraphApiError(operation, code, subcode)
      }
    }

    return ProviderResult.buildSuccess(queryResponse)
  }

  // Used by every query handler. It does not catch exceptions itself and relies on the caller's
  // try block.
  private fun makeHttpRequest(
      operation: String,
      authToken: String?,
      path: List<String>,
      queryParams: Map<String, String>
  ): Response {
    // The client must also be a GraphApiRequester. If it is not, the cast throws and the calling
    // handler returns an internal error.
    val requester = graphApiClient as GraphApiRequester
    val queryParam =
        GraphApiRequester.buildParams(
            path,
            queryParams,
        )
    // Parameters are built from the path segments and query map first, then executed with the
    // token in a separate step.
    val queryResponse = GraphApiRequester.execute(requester, authToken, queryParam)
    if (queryResponse is GraphResponseError) {
      return Response.providerGraphApiError(queryResponse.code, queryResponse.message) {
          code, subcode ->
        mapGraphApiError(operation, code, subcode)
      }
    }

    return ProviderResult.buildSuccess(queryResponse)
  }

  // Only the error code is matched; the subcode is not consulted.
  private fun mapGraphApiError(operation: String, code: Int, subcode: Int?): Int? {
    // Stays null unless a case below matches, and null means no achievement-specific status for
    // that error.
    var status: Int? = null
    when (code) {
      // Codes 100 and 200 map only when the operation string equals UNLOCK. For any other
      // operation name they give null.
      100 -> {
        if (operation == UNLOCK) {
          status = AchievementsStatusCode.INVALID_REQUEST.code
        }
      }
      200 -> {
        if (operation == UNLOCK) {
          status = AchievementsStatusCode.PERMISSIONS_ERROR.code
        }
      }
      // Each of these cases sets status through a nested when. For example, code 12044 with
      // "addFields" gives BITFIELD_LENGTH_MISMATCH, and code 12044 with "addCount" gives null.
      12041 -> {
        status =
            when (operation) {
              "addFields" -> {
                AchievementsStatusCode.INVALID_FIELD_FOR_ACHIEVEMENT_TYPE.code
              }
              else -> {
                null
              }
            }
      }
      12044 -> {
        status =
            when (operation) {
              "addFields" -> {
                AchievementsStatusCode.BITFIELD_LENGTH_MISMATCH.code
              }
              else -> {
                null
              }
            }
      }
      // The same code gives ACHIEVEMENT_NOT_CONFIGURED for UNLOCK and null for any other
      // operation.
      12076 -> {
        status =
            when (operation) {
              UNLOCK -> {
                AchievementsStatusCode.ACHIEVEMENT_NOT_CONFIGURED.code
              }
              else -> {
                null
              }
            }
      }
      else -> {
        // Unmapped error codes map to null
      }
    }
    return status
  }

  // Base setup runs first, then SecureLifecycleService.initApplication, and only then is the unlocker
  // started.
  override fun doCreate() {
    super.doCreate()
    SecureLifecycleService.initApplication(this)
    achievementUnlocker.onCreate()
  }

  // The base teardown runs before the unlocker is stopped, the reverse of the order in doCreate.
  override fun doDestroy() {
    super.doDestroy()
    achievementUnlocker.onDestroy()
  }

  // The version argument is ignored. Only UNLOCK and ADD_FIELDS list codes, the same codes
  // mapGraphApiError can produce for them, and any other operation gets an empty set.
  override fun getExpectedStatusCodes(operation: String, version: Int): Set<Int> {
    val statusCodes = ArrayList<Int>()
    when (operation) {
      UNLOCK -> {
        statusCodes.add(AchievementsStatusCode.INVALID_REQUEST.code)
        statusCodes.add(AchievementsStatusCode.PERMISSIONS_ERROR.code)
        statusCodes.add(AchievementsStatusCode.ACHIEVEMENT_NOT_CONFIGURED.code)
      }
      ADD_FIELDS -> {
        statusCodes.add(AchievementsStatusCode.INVALID_FIELD_FOR_ACHIEVEMENT_TYPE.code)
        statusCodes.add(AchievementsStatusCode.BITFIELD_LENGTH_MISMATCH.code)
      }
      else -> {}
    }
    // Conversion to a set removes any repeated codes; each code listed here appears only once
    // anyway.
    return statusCodes.toSet()
  }

  // Teardown of one app goes through SecureLifecycleService with the shared unlocker, and its
  // Status is returned directly.
  override suspend fun handleAppTeardown(appId: String): Status {
    return SecureLifecycleService.teardownApp(achievementUnlocker, appId)
  }

  // Dispatches on the exact request name. Each handler builds its own Response, so this method
  // does no error handling of its own.
  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response {
    return when (request.name) {
      ADD_COUNT -> {
        addCount(requestContext, request)
      }
      ADD_FIELDS -> {
        addFields(requestContext, request)
      }
      UNLOCK -> {
        unlock(requestContext, request)
      }
      GET_ACHIEVEMENT_PROGRESS_PAGE_BY_URL -> {
        getAchievementProgressPageByUrl(requestContext, request)
      }
      GET_ACHIEVEMENT_DEFINITION_PAGE_BY_URL -> {
        getAchievementDefinitionPageByUrl(requestContext, request)
      }
      GET_ALL_DEFINITIONS -> {
        getAllDefinitions(requestContext, request)
      }
      GET_ALL_DEFINITIONS_BY_CURSOR -> {
        getAllDefinitionsByCursor(requestContext, request)
      }
      GET_DEFINITIONS_BY_NAME -> {
        getDefinitionsByName(requestContext, request)
      }
      GET_DEFINITIONS_BY_NAME_BY_CURSOR -> {
        getDefinitionsByNameByCursor(requestContext, request)
      }
      GET_ALL_PROGRESS -> {
        // Only versions 0 and 1 are served; any other version, such as 2 or -1, gets an
        // unsupported-version error naming the operation.
        when (request.version) {
          0 -> {
            getAllProgressV0(requestContext, request)
          }
          1 -> {
            getAllProgressV1(requestContext, request)
          }
          else -> {
            // The Response companion, the error code, a suffix naming the operation and the
            // rejected version are passed so the error text can identify both.
            SecureLifecycleService.createUnsupportedVersionError(
                Response,
                ProviderErrorCode.ProviderOperationNotSupported,
                " for get_all_progress",
                request.version)
          }
        }
      }
      GET_ALL_PROGRESS_BY_CURSOR -> {
        when (request.version) {
          0 -> {
            getAllProgressV0ByCursor(requestContext, request)
          }
          1 -> {
            getAllProgressV1ByCursor(requestContext, request)
          }
          else -> {
            SecureLifecycleService.createUnsupportedVersionError(
                Response,
                ProviderErrorCode.ProviderOperationNotSupported,
                " for get_all_progress_by_cursor",
                request.version)
          }
        }
      }
      GET_PROGRESS_BY_NAME -> {
        when (request.version) {
          0 -> {
            getProgressByNameV0(requestContext, request)
          }
          1 -> {
            getProgressByNameV1(requestContext, request)
          }
          else -> {
            SecureLifecycleService.createUnsupportedVersionError(
                Response,
                ProviderErrorCode.ProviderOperationNotSupported,
                " for get_progress_by_name",
                request.version)
          }
        }
      }
      GET_PROGRESS_BY_NAME_BY_CURSOR -> {
        when (request.version) {
          0 -> {
            getProgressByNameV0ByCursor(requestContext, request)
          }
          1 -> {
            getProgressByNameV1ByCursor(requestContext, request)
          }
          else -> {
            SecureLifecycleService.createUnsupportedVersionError(
                Response,
                ProviderErrorCode.ProviderOperationNotSupported,
                " for get_progress_by_name_by_cursor",
                request.version)
          }
        }
      }
      else -> {
        // Any name not listed above, including a known name in different case, gets a
        // not-supported error built from the request.
        SecureLifecycleService.createNotSupportedErrorForRequest(request)
      }
    }
  }

  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      request: Request,
      callback: ISessionCallback
  ): Response {
    // Sessions cannot be started here; every call returns the not-supported error without reading
    // its arguments.
    return SecureLifecycleService.createNotSupportedError()
  }

  @Throws(RemoteException::class)
  override suspend fun handleStopSession(providerId: Long, sessionId: Long): Status {
    // Stopping always reports success, since there are no sessions here to stop.
    return Status.Success()
  }

  // These strings are the request names matched in handleRequest and getExpectedStatusCodes.
  // UNLOCK is also compared against the operation argument in mapGraphApiError.
  companion object {
        const val UNLOCK = "unlock"

        // Achievements related operations
        const val ADD_FIELDS = "add_fields"
        const val ADD_COUNT = "add_count"
        const val GET_ALL_PROGRESS = "get_all_progress"
        const val GET_ALL_PROGRESS_BY_CURSOR = "get_all_progress_by_cursor"
        const val GET_PROGRESS_BY_NAME = "get_progress_by_name"
        const val GET_PROGRESS_BY_NAME_BY_CURSOR = "get_progress_by_name_by_cursor"
        const val GET_ALL_DEFINITIONS = "get_all_definitions"
        const val GET_ALL_DEFINITIONS_BY_CURSOR = "get_all_definitions_by_cursor"
        const val GET_ACHIEVEMENT_PROGRESS_PAGE_BY_URL = "get_achievement_progress_page_by_url"
        const val GET_ACHIEVEMENT_DEFINITION_PAGE_BY_URL = "get_achievement_definition_page_by_url"
        const val GET_DEFINITIONS_BY_NAME = "get_definitions_by_name"
        const val GET_DEFINITIONS_BY_NAME_BY_CURSOR = "get_definitions_by_name_by_cursor"
        /**
         * Internal, so it is visible only within this module, and it holds the class name.
         */
        internal const val TAG = "AchievementsServiceProvider"
  }
}
