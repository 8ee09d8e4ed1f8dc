/*
 * Serves leaderboard requests for a platform service provider by turning each decoded client
 * request into a Graph request and its result into a provider Response. handleRequest routes on
 * request.name and, for the six entry queries, on request.version to a private handler. Each
 * handler decodes request.data, fills an insertion-ordered parameter map and calls one of three
 * helpers: makeHttpRequest or makeHttpGetRequest for reads, makeHttpPostRequest for writes. Each
 * helper turns a GraphResponseError into a provider error whose status code comes from
 * mapGraphApiError, keyed by the handler name, so handler names and getExpectedStatusCodes must
 * stay in step. V1 handlers pass the helper's Response through a mapping function, and every
 * handler converts thrown exceptions into an internal error.
 */
package horizon.platform.service.leaderboards

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.BooleanHolderFactory
import app.broadcast.FlagHolder
import app.broadcast.GraphApiClient
import app.broadcast.GraphApiRequester
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderErrors
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import horizon.platform.service.leaderboards.transport.v1.Get
import horizon.platform.service.leaderboards.transport.v1.GetEntries
import horizon.platform.service.leaderboards.transport.v1.GetEntriesAfterRank
import horizon.platform.service.leaderboards.transport.v1.GetEntriesByIds
import horizon.platform.service.leaderboards.transport.v1.LeaderboardFilterType
import horizon.platform.service.leaderboards.transport.v1.LeaderboardStartAt
import horizon.platform.service.leaderboards.transport.v1.PagingByURL
import horizon.platform.service.leaderboards.transport.v1.WriteEntry
import horizon.platform.service.leaderboards.transport.v1.WriteEntryWithSupplementaryMetric
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status
import java.util.Base64
import java.util.Collections
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonBuilder

@SuppressLint("LongLogTag, NewApi")
class LeaderboardsServiceProvider : BasePlatformServiceProvider() {

    /**
     * Request names compared with request.name in handleRequest and getExpectedStatusCodes; a
     * client sending a different string falls through to the not-supported branch. The cursor
     * requests are separate names rather than a flag on the plain requests, so each needs its own
     * branch in the dispatcher.
     */
    companion object {
        const val WRITE_ENTRY = "write_entry"
        const val WRITE_ENTRY_WITH_SUPPLEMENTARY_METRIC = "write_entry_with_supplementary_metric"
        const val GET = "get"
        const val GET_ENTRIES = "get_entries"
        const val GET_ENTRIES_AFTER_RANK = "get_entries_after_rank"
        const val GET_ENTRIES_BY_IDS = "get_entries_by_ids"
        const val GET_BY_CURSOR = "get_by_cursor"
        const val GET_ENTRIES_BY_CURSOR = "get_entries_by_cursor"
        const val GET_ENTRIES_AFTER_RANK_BY_CURSOR = "get_entries_after_rank_by_cursor"
        const val GET_ENTRIES_BY_IDS_BY_CURSOR = "get_entries_by_ids_by_cursor"
        /**
         * URL paging requests carry a complete page URL instead of leaderboard parameters; see
         * getLeaderboardPageByUrl and getLeaderboardEntryPageByUrl.
         */
        const val GET_LEADERBOARD_PAGE_BY_URL = "get_leaderboard_page_by_url"
        const val GET_LEADERBOARD_ENTRY_PAGE_BY_URL = "get_leaderboard_entry_page_by_url"
        const val TAG = "LeaderboardsServiceProvider"
    }

    /**
     * Resolved from GraphClientFactory on first access and cast to GraphApiClient. Kotlin's
     * default lazy is synchronized, so concurrent handlers share one instance. A factory result of
     * another type makes the cast throw inside whichever handler first touches it, and that
     * handler's catch turns it into an internal error.
     */
    private val graphApiClient: GraphApiClient by lazy { GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient }

    /**
     * Resolved lazily from the same factory under the LEADERBOARDS_QPL_LOGGER key and cast to
     * LeaderboardsQplLogger; the factory is consulted only if this property is read.
     */
    private val qplLogger: LeaderboardsQplLogger by lazy { GraphClientFactory.get(GraphClientConfig.LEADERBOARDS_QPL_LOGGER) as LeaderboardsQplLogger }
    /**
     * Created eagerly when the provider is constructed; isProviderEnabled reads it through
     * SecureLifecycleService.getBooleanValue on every access instead of caching a boolean.
     */
    private val isProviderEnabledDelegate: FlagHolder = BooleanHolderFactory.create(GraphClientConfig.LEADERBOARDS_PROVIDER_ENABLED)

    /**
     * Handles "get": decodes a Get with the request JSON configuration and queries the app's
     * leaderboards edge, selected by api_name, for the listed fields. Errors are reported under
     * handler name "get", for which mapGraphApiError returns null for every code, so Graph
     * failures here carry no leaderboard-specific status code.
     */
    private fun get(requestContext: RequestContext, request: Request): Response {
        return try {
            // LinkedHashMap keeps insertion order, so parameters reach buildParams in the order
            // they are put below.
            val params = LinkedHashMap<String, String>()
            // A new codec is built on every call from configureRequestJson; the cursor and URL
            // handlers build theirs from configurePagingJson instead.
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) })
            // Malformed or mismatched request.data makes decode throw, which lands in the catch at
            // the end of this method.
            val getInfo = jsonCodec.decode(Get.serializer(), request.data)
            params["api_name"] = getInfo.leaderboardName
            // Braces select subfields of the nested destination object alongside the leaderboard's
            // own api_name and id.
            params["fields"] = "api_name,destination{api_name,deeplink_message,display_name,shareable_uri},id"
            // The first path segment is the calling app's id, so the leaderboards lookup is scoped
            // to that app rather than to a global edge.
            val path: List<String> = listOf(
                requestContext.appId,
                "leaderboards"
            )
            makeHttpRequest(
                handlerName = "get",
                token = requestContext.userAuthToken,
                path = path,
                map = params
            )
        } catch (e: Exception) {
            // Any exception from decoding, the client cast or the request becomes an internal
            // error Response instead of propagating to handleRequest.
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Cursor variant of get: same path, fields and handler name, but decoded with the paging
     * configuration and with one extra cursor parameter. Because the handler name is still "get",
     * error mapping is identical to get.
     */
    private fun getByCursor(requestContext: RequestContext, request: Request): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) })
            val getInfo = jsonCodec.decode(Get.serializer(), request.data)

            // orderLabel turns the isAfter flag into the parameter key that carries the cursor;
            // every ByCursor handler uses the same call, so the key scheme stays consistent across
            // them.
            val cursorAfter = SecureLifecycleService.orderLabel(getInfo.isAfter)
            params["api_name"] = getInfo.leaderboardName
            // A null cursor is sent as an empty string rather than omitted, so the cursor key is
            // present on every call of this handler.
            params[cursorAfter] = getInfo.cursor ?: ""
            params["fields"] = "api_name,destination{api_name,deeplink_message,display_name,shareable_uri},id"
            val path: List<String> = listOf(
                requestContext.appId,
                "leaderboards"
            )
            makeHttpRequest(
                handlerName = "get",
                token = requestContext.userAuthToken,
                path = path,
                map = params
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Version 0 of get_entries_after_rank: decodes a GetEntriesAfterRank, sends api_name, the
     * limit, the rank as an offset and a start_at of OFFSET to the leaderboard_entries edge, and
     * returns the helper's Response unchanged. It sets no fields parameter.
     */
    private fun getEntriesAfterRankV0(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) })
            val getEntryAfterRankInfo = jsonCodec.decode(GetEntriesAfterRank.serializer(), request.data)
            params["api_name"] = getEntryAfterRankInfo.leaderboardName
            // The map and the decoded limit are handed to putLimitSummary, which is the only place
            // the limit enters the parameters in every entry handler.
            SecureLifecycleService.putLimitSummary(
                params,
                getEntryAfterRankInfo.limit
            )
            // toULong reinterprets the value as unsigned before formatting, so non-negative ranks
            // print as usual (25 becomes "25") while a negative value such as -1 prints as
            // 18446744073709551615.
            params["offset"] = getEntryAfterRankInfo.afterRank.toULong().toString()
            // Called with the key "start_at" and the value "OFFSET" plus the map; the ByCursor
            // variants instead put start_at directly and reuse this helper for the cursor key and
            // value.
            SecureLifecycleService.putLeaderboardEntryMetricFields(
                "start_at",
                "OFFSET",
                params,
            )
            // Errors map under "getEntriesAfterRank", which mapGraphApiError does not name, so
            // every Graph error code yields null here; getExpectedStatusCodes likewise has no
            // entry for get_entries_after_rank.
            makeHttpRequest(
                handlerName = "getEntriesAfterRank",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Cursor form of getEntriesAfterRankV0: decoded with the paging configuration, it sends the
     * same api_name, limit and offset, sets start_at itself, and adds the cursor pair last.
     */
    private fun getEntriesAfterRankV0ByCursor(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) })
            val getEntryAfterRankInfo = jsonCodec.decode(GetEntriesAfterRank.serializer(), request.data)
            // The cursor key is derived before any parameter is written, but only used at the end
            // of the method.
            val cursorAfter = SecureLifecycleService.orderLabel(getEntryAfterRankInfo.isAfter)
            params["api_name"] = getEntryAfterRankInfo.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntryAfterRankInfo.limit
            )
            params["offset"] = getEntryAfterRankInfo.afterRank.toULong().toString()
            // Set directly because the helper below is used for the cursor pair in this variant,
            // not for start_at.
            params["start_at"] = "OFFSET"
            // The cursor key from orderLabel and the cursor value, or an empty string when the
            // cursor is null, go in as the last entry of the ordered map.
            SecureLifecycleService.putLeaderboardEntryMetricFields(
                cursorAfter,
                getEntryAfterRankInfo.cursor ?: "",
                params
            )
            makeHttpRequest(
                handlerName = "getEntriesAfterRank",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Builds exactly the parameters of getEntriesAfterRankV0 and calls the same endpoint; the only
     * difference is that the helper's Response, whether success or Graph error, is passed to
     * mapGetEntriesAfterRankResponse before returning.
     */
    private fun getEntriesAfterRankV1(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) })
            val getEntryAfterRankInfo = jsonCodec.decode(GetEntriesAfterRank.serializer(), request.data)
            params["api_name"] = getEntryAfterRankInfo.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntryAfterRankInfo.limit
            )
            params["offset"] = getEntryAfterRankInfo.afterRank.toULong().toString()
            SecureLifecycleService.putLeaderboardEntryMetricFields(
                "start_at",
                "OFFSET",
                params,
            )
            // Kept in a local so the mapping step can run on it; the V0 handler returns this value
            // directly.
            val response = makeHttpRequest(
                handlerName = "getEntriesAfterRank",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
            // A throw from the mapping function is caught below and returned as an internal error,
            // like any other failure in this handler.
            mapGetEntriesAfterRankResponse(response)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Cursor form of getEntriesAfterRankV1: parameters match getEntriesAfterRankV0ByCursor, and
     * the response goes through the same mapping as V1.
     */
    private fun getEntriesAfterRankV1ByCursor(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) })
            val getEntryAfterRankInfo = jsonCodec.decode(GetEntriesAfterRank.serializer(), request.data)
            val cursorAfter = SecureLifecycleService.orderLabel(getEntryAfterRankInfo.isAfter)
            params["api_name"] = getEntryAfterRankInfo.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntryAfterRankInfo.limit
            )
            params["offset"] = getEntryAfterRankInfo.afterRank.toULong().toString()
            params["start_at"] = "OFFSET"
            SecureLifecycleService.putLeaderboardEntryMetricFields(
                cursorAfter,
                getEntryAfterRankInfo.cursor ?: "",
                params
            )
            val response = makeHttpRequest(
                handlerName = "getEntriesAfterRank",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
            mapGetEntriesAfterRankResponse(response)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Version 0 of get_entries_by_ids: parses the request through SecureLifecycleService, then
     * sends api_name, limit, a formatted list of quoted user ids, a fixed UserIds filter, an
     * optional start_at and the entry field selection to leaderboard_entries, returning the
     * unmapped Response.
     */
    private fun getEntriesByIdsV0(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            // The shared default Json instance is used both by the parser below and to encode enum
            // values into parameter strings.
            val codec = JsonCodec.DEFAULT.json
            // Parsing takes the request, a builder configuration and the codec; a parse failure
            // throws and is handled by this method's catch.
            val getEntriesByIds = SecureLifecycleService.parseLeaderboardGetEntriesByIds(
                request,
                fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) },
                codec,
            )
            params["api_name"] = getEntriesByIds.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntriesByIds.limit
            )
            // An empty id list still produces a user_ids entry, with an empty string value, rather
            // than leaving the key out.
            val ids = if (getEntriesByIds.userIds.isEmpty()) {
                ""
            } else {
                val userIds = getEntriesByIds.userIds
                // Presized to the number of ids, since each id contributes one quoted string.
                val quotedIds = ArrayList<String>(userIds.size)
                val iterator = userIds.iterator()
                // The loop only tests hasNext; addQuotedString receives the iterator itself and
                // has to advance it, otherwise the loop would never end.
                while (iterator.hasNext()) {
                    SecureLifecycleService.addQuotedString(quotedIds, iterator)
                }
                // The non-cursor handlers format the quoted ids with formatIterableList, while
                // both by-ids cursor handlers use formatIterableSummary.
                SecureLifecycleService.formatIterableList(quotedIds)
            }
            params["user_ids"] = ids
            // In this handler the filter is fixed to UserIds regardless of the request, encoded
            // through the LeaderboardFilterType serializer with the default codec and stored under
            // "filter".
            SecureLifecycleService.putParsedJsonValue(
                LeaderboardFilterType.UserIds,
                "filter",
                params,
                LeaderboardFilterType.serializer(),
                codec,
            )
            // start_at is written only for CenteredOnViewer and CenteredOnViewerOrTop; any other
            // value leaves the key out of the map entirely.
            when (getEntriesByIds.startAt) {
                LeaderboardStartAt.CenteredOnViewer, LeaderboardStartAt.CenteredOnViewerOrTop -> {
                    SecureLifecycleService.putParsedJsonValue(
                        getEntriesByIds.startAt,
                        "start_at",
                        params,
                        LeaderboardStartAt.serializer(),
                        codec,
                    )
                }
                else -> {

                }
            }
            // Entry field selection: braces pick the user's identity, presence and profile URL
            // subfields plus the supplementary metric's value; the getEntries handlers use the
            // same string.
            params["fields"] =
                "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64,supplementary_metric{metric}"
            // Handler name "getEntriesByIds" lets Graph code 100 with subcode 1891272 map to
            // INVALID_USER_ID, the one code getExpectedStatusCodes lists for this request.
            makeHttpRequest(
                handlerName = "getEntriesByIds",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
        } catch (e: Exception) {
            // Parse, encoding and request failures all end here as an internal error.
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Cursor form of getEntriesByIdsV0: decoded with the paging configuration, ids formatted with
     * formatIterableSummary, no fields parameter, and the cursor pair added after start_at.
     */
    private fun getEntriesByIdsV0ByCursor(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val codec = JsonCodec.DEFAULT.json
            val getEntriesByIds = SecureLifecycleService.parseLeaderboardGetEntriesByIds(
                request,
                fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) },
                codec,
            )
            // Cursor key chosen from isAfter up front; it is consumed by the last parameter write.
            val cursorAfter = SecureLifecycleService.orderLabel(getEntriesByIds.isAfter)
            params["api_name"] = getEntriesByIds.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntriesByIds.limit
            )
            val ids = if (getEntriesByIds.userIds.isEmpty()) {
                ""
            } else {
                val userIds = getEntriesByIds.userIds
                val quotedIds = ArrayList<String>(userIds.size)
                val iterator = userIds.iterator()
                while (iterator.hasNext()) {
                    SecureLifecycleService.addQuotedString(quotedIds, iterator)
                }
                SecureLifecycleService.formatIterableSummary(quotedIds)
            }
            params["user_ids"] = ids
            SecureLifecycleService.putParsedJsonValue(
                LeaderboardFilterType.UserIds,
                "filter",
                params,
                LeaderboardFilterType.serializer(),
                codec,
            )
            when (getEntriesByIds.startAt) {
                LeaderboardStartAt.CenteredOnViewer, LeaderboardStartAt.CenteredOnViewerOrTop -> {
                    SecureLifecycleService.putParsedJsonValue(
                        getEntriesByIds.startAt,
                        "start_at",
                        params,
                        LeaderboardStartAt.serializer(),
                        codec,
                    )
                }
                else -> {

                }
            }
            // Added after the optional start_at, so the cursor is the final entry of the ordered
            // map; a null cursor is sent as an empty string.
            SecureLifecycleService.putLeaderboardEntryMetricFields(
                cursorAfter,
                getEntriesByIds.cursor ?: "",
                params,
            )
            makeHttpRequest(
                handlerName = "getEntriesByIds",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Sends the same parameters as getEntriesByIdsV0 to the same endpoint, then returns
     * mapGetEntriesByIdsResponse applied to the helper's Response.
     */
    private fun getEntriesByIdsV1(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val codec = JsonCodec.DEFAULT.json
            val getEntriesByIds = SecureLifecycleService.parseLeaderboardGetEntriesByIds(
                request,
                fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) },
                codec,
            )
            params["api_name"] = getEntriesByIds.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntriesByIds.limit
            )
            val ids = if (getEntriesByIds.userIds.isEmpty()) {
                ""
            } else {
                val userIds = getEntriesByIds.userIds
                val quotedIds = ArrayList<String>(userIds.size)
                val iterator = userIds.iterator()
                while (iterator.hasNext()) {
                    SecureLifecycleService.addQuotedString(quotedIds, iterator)
                }
                SecureLifecycleService.formatIterableList(quotedIds)
            }
            params["user_ids"] = ids
            SecureLifecycleService.putParsedJsonValue(
                LeaderboardFilterType.UserIds,
                "filter",
                params,
                LeaderboardFilterType.serializer(),
                codec,
            )
            when (getEntriesByIds.startAt) {
                LeaderboardStartAt.CenteredOnViewer, LeaderboardStartAt.CenteredOnViewerOrTop -> {
                    SecureLifecycleService.putParsedJsonValue(
                        getEntriesByIds.startAt,
                        "start_at",
                        params,
                        LeaderboardStartAt.serializer(),
                        codec,
                    )
                }
                else -> {

                }
            }
            params["fields"] =
                "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64,supplementary_metric{metric}"
            val response = makeHttpRequest(
                handlerName = "getEntriesByIds",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
            // Applied to success and Graph-error responses alike, since the helper returns a
            // Response in both cases.
            mapGetEntriesByIdsResponse(response)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Cursor form of getEntriesByIdsV1: parameters match getEntriesByIdsV0ByCursor, and the
     * response is mapped as in getEntriesByIdsV1.
     */
    private fun getEntriesByIdsV1ByCursor(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val codec = JsonCodec.DEFAULT.json
            val getEntriesByIds = SecureLifecycleService.parseLeaderboardGetEntriesByIds(
                request,
                fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) },
                codec,
            )
            val cursorAfter = SecureLifecycleService.orderLabel(getEntriesByIds.isAfter)
            params["api_name"] = getEntriesByIds.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntriesByIds.limit
            )
            val ids = if (getEntriesByIds.userIds.isEmpty()) {
                ""
            } else {
                val userIds = getEntriesByIds.userIds
                val quotedIds = ArrayList<String>(userIds.size)
                val iterator = userIds.iterator()
                while (iterator.hasNext()) {
                    SecureLifecycleService.addQuotedString(quotedIds, iterator)
                }
                SecureLifecycleService.formatIterableSummary(quotedIds)
            }
            params["user_ids"] = ids
            SecureLifecycleService.putParsedJsonValue(
                LeaderboardFilterType.UserIds,
                "filter",
                params,
                LeaderboardFilterType.serializer(),
                codec,
            )
            when (getEntriesByIds.startAt) {
                LeaderboardStartAt.CenteredOnViewer, LeaderboardStartAt.CenteredOnViewerOrTop -> {
                    SecureLifecycleService.putParsedJsonValue(
                        getEntriesByIds.startAt,
                        "start_at",
                        params,
                        LeaderboardStartAt.serializer(),
                        codec,
                    )
                }
                else -> {

                }
            }
            SecureLifecycleService.putLeaderboardEntryMetricFields(
                cursorAfter,
                getEntriesByIds.cursor ?: "",
                params,
            )
            val response = makeHttpRequest(
                handlerName = "getEntriesByIds",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
            mapGetEntriesByIdsResponse(response)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Version 0 of get_entries: parses a request, sends api_name and limit, a filter only when it
     * is Friends, start_at only for the two viewer-centered values, and the entry field selection,
     * returning the unmapped Response.
     */
    private fun getEntriesV0(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val codec = JsonCodec.DEFAULT.json
            val getEntries = SecureLifecycleService.parseLeaderboardGetEntries(
                request,
                fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) },
                codec,
            )
            params["api_name"] = getEntries.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntries.limit
            )
            // Only Friends is forwarded; every other filter value, UserIds included, leaves no
            // filter key in the map.
            when (getEntries.filter) {
                LeaderboardFilterType.Friends -> {
                    SecureLifecycleService.putParsedJsonValue(getEntries.filter, "filter", params, LeaderboardFilterType.serializer(), codec)
                }
                else -> {

                }
            }
            // Same start_at rule as the by-ids handlers: written for CenteredOnViewer and
            // CenteredOnViewerOrTop, skipped otherwise.
            when (getEntries.startAt) {
                LeaderboardStartAt.CenteredOnViewer, LeaderboardStartAt.CenteredOnViewerOrTop -> {
                    SecureLifecycleService.putParsedJsonValue(
                        getEntries.startAt,
                        "start_at",
                        params,
                        LeaderboardStartAt.serializer(),
                        codec,
                    )
                }
                else -> {

                }
            }
            params["fields"] =
                "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64,supplementary_metric{metric}"
            // Handler name "getEntries" is matched by all three branches of mapGraphApiError,
            // producing the three codes getExpectedStatusCodes lists for get_entries.
            makeHttpRequest(
                handlerName = "getEntries",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Cursor form of getEntriesV0: decoded with the paging configuration, it applies the same
     * filter and start_at rules, sets no fields parameter, and ends with the cursor pair.
     */
    private fun getEntriesV0ByCursor(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val codec = JsonCodec.DEFAULT.json
            val getEntries = SecureLifecycleService.parseLeaderboardGetEntries(
                request,
                fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) },
                codec,
            )
            // orderLabel maps the isAfter flag to the key that will carry the cursor at the end of
            // the map.
            val cursorAfter = SecureLifecycleService.orderLabel(getEntries.isAfter)
            params["api_name"] = getEntries.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntries.limit
            )
            when (getEntries.filter) {
                LeaderboardFilterType.Friends -> {
                    SecureLifecycleService.putParsedJsonValue(getEntries.filter, "filter", params, LeaderboardFilterType.serializer(), codec)
                }
                else -> {

                }
            }
            when (getEntries.startAt) {
                LeaderboardStartAt.CenteredOnViewer, LeaderboardStartAt.CenteredOnViewerOrTop -> {
                    SecureLifecycleService.putParsedJsonValue(
                        getEntries.startAt,
                        "start_at",
                        params,
                        LeaderboardStartAt.serializer(),
                        codec,
                    )
                }
                else -> {

                }
            }
            // Written last so the cursor follows filter and start_at in the ordered map; a null
            // cursor becomes an empty string.
            SecureLifecycleService.putLeaderboardEntryMetricFields(
                cursorAfter,
                getEntries.cursor ?: "",
                params,
            )
            makeHttpRequest(
                handlerName = "getEntries",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Sends the same parameters as getEntriesV0 and returns mapGetEntriesResponse applied to the
     * helper's Response.
     */
    private fun getEntriesV1(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val codec = JsonCodec.DEFAULT.json
            val getEntries = SecureLifecycleService.parseLeaderboardGetEntries(
                request,
                fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) },
                codec,
            )
            params["api_name"] = getEntries.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntries.limit
            )
            when (getEntries.filter) {
                LeaderboardFilterType.Friends -> {
                    SecureLifecycleService.putParsedJsonValue(getEntries.filter, "filter", params, LeaderboardFilterType.serializer(), codec)
                }
                else -> {

                }
            }
            when (getEntries.startAt) {
                LeaderboardStartAt.CenteredOnViewer, LeaderboardStartAt.CenteredOnViewerOrTop -> {
                    SecureLifecycleService.putParsedJsonValue(
                        getEntries.startAt,
                        "start_at",
                        params,
                        LeaderboardStartAt.serializer(),
                        codec,
                    )
                }
                else -> {

                }
            }
            params["fields"] =
                "id,user{id,alias,display_name,presence,presence_deeplink_message,presence_destination_api_name,presence_lobby_session_id,presence_match_session_id,presence_status,profile_url,profile_url_small},rank,score,display_score,timestamp,extra_data_base64,supplementary_metric{metric}"
            val response = makeHttpRequest(
                handlerName = "getEntries",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
            // Runs on both success and Graph-error Responses; a throw here is caught and becomes
            // an internal error.
            mapGetEntriesResponse(response)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Cursor form of getEntriesV1: parameters match getEntriesV0ByCursor, and the response is
     * mapped as in getEntriesV1.
     */
    private fun getEntriesV1ByCursor(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val codec = JsonCodec.DEFAULT.json
            val getEntries = SecureLifecycleService.parseLeaderboardGetEntries(
                request,
                fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) },
                codec,
            )
            val cursorAfter = SecureLifecycleService.orderLabel(getEntries.isAfter)
            params["api_name"] = getEntries.leaderboardName
            SecureLifecycleService.putLimitSummary(
                params,
                getEntries.limit
            )
            when (getEntries.filter) {
                LeaderboardFilterType.Friends -> {
                    SecureLifecycleService.putParsedJsonValue(getEntries.filter, "filter", params, LeaderboardFilterType.serializer(), codec)
                }
                else -> {

                }
            }
            when (getEntries.startAt) {
                LeaderboardStartAt.CenteredOnViewer, LeaderboardStartAt.CenteredOnViewerOrTop -> {
                    SecureLifecycleService.putParsedJsonValue(
                        getEntries.startAt,
                        "start_at",
                        params,
                        LeaderboardStartAt.serializer(),
                        codec,
                    )
                }
                else -> {

                }
            }
            SecureLifecycleService.putLeaderboardEntryMetricFields(
                cursorAfter,
                getEntries.cursor ?: "",
                params,
            )
            val response = makeHttpRequest(
                handlerName = "getEntries",
                token = requestContext.userAuthToken,
                path = Collections.singletonList("leaderboard_entries"),
                map = params,
            )
            mapGetEntriesResponse(response)
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Follows an entry paging URL: decodes a PagingByURL with the paging configuration and issues
     * a GET using the URL string as the path, without building any parameter map.
     */
    private fun getLeaderboardEntryPageByUrl(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) })
            val pagingByUrl = jsonCodec.decode(PagingByURL.serializer(), request.data)
            makeHttpGetRequest(
                handlerName = "getLeaderboardEntryPageByUrl",
                token = requestContext.userAuthToken,
                path = pagingByUrl.url
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Follows a leaderboard paging URL in the same way; only the handler name used for error
     * mapping differs, and neither name is listed in mapGraphApiError.
     */
    private fun getLeaderboardPageByUrl(
        requestContext: RequestContext,
        request: Request,
    ): Response {
        return try {
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configurePagingJson(builder) })
            val pagingByUrl = jsonCodec.decode(PagingByURL.serializer(), request.data)
            makeHttpGetRequest(
                handlerName = "getLeaderboardPageByUrl",
                token = requestContext.userAuthToken,
                path = pagingByUrl.url
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * True when the result is a GraphResponseError, the same test the three request helpers make
     * in their when expressions.
     */
    private fun isError(result: ProviderResult): Boolean {
        return result is GraphResponseError
    }

    /**
     * Issues a GET for a full path string and converts the result. A GraphResponseError becomes a
     * provider Graph API error; the status code is supplied by a lambda that calls
     * mapGraphApiError with this handler name and the code and subcode handed to it. Anything else
     * is wrapped as a success. Exceptions are not caught here and reach the calling handler's
     * catch.
     */
    private fun makeHttpGetRequest(
        handlerName: String,
        token: String,
        path: String,
    ): Response {
        val result = graphApiClient.get(token, path)
        return when (result) {
            is GraphResponseError -> Response.providerGraphApiError(
                result.code,
                result.message,
                { code: Int, subCode: Int? ->
                    mapGraphApiError(handlerName, code, subCode)
                }
            )
            else -> ProviderResult.buildSuccess(result)
        }
    }

    /**
     * Posts to the path segments with params sent as URL parameters and additionalParams as form
     * parameters, so api_name, score, force_update and the metric go in the URL while
     * extra_data_base64 goes in the form. Results convert as in makeHttpGetRequest.
     */
    private fun makeHttpPostRequest(
        handlerName: String,
        token: String,
        path: List<String>,
        params: Map<String, String>,
        additionalParams: Map<String, String>
    ): Response {
        val result =
            graphApiClient.post(
                token,
                path,
                formParameters = additionalParams,
                urlParameters = params
            )
        return when (result) {
            is GraphResponseError -> Response.providerGraphApiError(
                result.code,
                result.message,
                { code: Int, subCode: Int? ->
                    mapGraphApiError(handlerName, code, subCode)
                }
            )
            else -> ProviderResult.buildSuccess(result)
        }
    }

    /**
     * Shared read path for the entry and leaderboard handlers: casts the client to
     * GraphApiRequester, builds the request from the path segments and the ordered map, executes
     * it with the user token and converts the result like the other helpers.
     */
    private fun makeHttpRequest(
        handlerName: String,
        token: String,
        path: List<String>,
        map: Map<String, String>
    ): Response {
        // A client that is not a GraphApiRequester makes this cast throw; the calling handler's
        // catch returns that as an internal error.
        val requestClient = graphApiClient as GraphApiRequester
        val params =
            GraphApiRequester.buildParams(
                path,
                map,
            )
        val result =
            GraphApiRequester.execute(
                requestClient,
                token,
                params,
            )
        // Error results pass their code and message on, and the handler name is captured in the
        // lambda so mapGraphApiError can choose a status code per request type.
        return when (result) {
            is GraphResponseError -> Response.providerGraphApiError(
                result.code,
                result.message,
                { code: Int, subCode: Int? ->
                    mapGraphApiError(handlerName, code, subCode)
                }
            )
            else -> ProviderResult.buildSuccess(result)
        }
    }

    /**
     * Base-class setup runs first; this provider is then passed to initApplication.
     */
    override fun doCreate() {
        super.doCreate()
        SecureLifecycleService.initApplication(this)
    }

    /**
     * Only delegates to the base class; the lazily created client is not released here.
     */
    override fun doDestroy() {
        super.doDestroy()
    }

    /**
     * Returns the leaderboard status codes a request name and version may produce.
     * get_entries_by_ids versions 0 and 1 give INVALID_USER_ID; get_entries versions 0 and 1 give
     * the three codes mapGraphApiError can produce for "getEntries"; both write requests give
     * LEADERBOARD_NOT_CONFIGURED at any version. Everything else, including the cursor and
     * after-rank requests, gets an empty set; for example ("get_entries", 2) yields an empty set.
     */
    override fun getExpectedStatusCodes(
        requestName: String,
        version: Int,
    ): Set<Int> {
        return when (requestName) {
            GET_ENTRIES_BY_IDS -> {
                when (version) {
                    // Versions 0 and 1 match the versions handleRequest accepts for this name; any
                    // other version gets an empty set.
                    0, 1 -> {
                        SecureLifecycleService.singletonSet(
                            LeaderboardsStatusCode.INVALID_USER_ID.code,
                        )
                    }
                    else -> emptySet<Int>()
                }
            }
            GET_ENTRIES -> {
                when (version) {
                    0, 1 -> {
                        // These three codes match the three results mapGraphApiError can return
                        // for the handler name "getEntries".
                        setOf(
                            LeaderboardsStatusCode.INVALID_USER_ID.code,
                            LeaderboardsStatusCode.USER_NOT_RANKED.code,
                            LeaderboardsStatusCode.LEADERBOARD_NOT_CONFIGURED.code,
                        )
                    }
                    else -> emptySet<Int>()
                }
            }
            // The version is not checked for writes, matching handleRequest, which dispatches
            // writes without looking at version.
            WRITE_ENTRY_WITH_SUPPLEMENTARY_METRIC, WRITE_ENTRY -> SecureLifecycleService.singletonSet(
                LeaderboardsStatusCode.LEADERBOARD_NOT_CONFIGURED.code,
            )
            else -> emptySet<Int>()
        }
    }

    /**
     * Returns success for any app id without per-app cleanup, since this provider keeps no per-app
     * state in the shown code.
     */
    override suspend fun handleAppTeardown(appId: String): Status {
        return Status.Success()
    }

    /**
     * Dispatches on request.name, then on request.version for the six entry requests. The write
     * requests, get, get_by_cursor and the two URL paging requests ignore the version. An unknown
     * version returns an unsupported-version error, and an unknown name falls through to a
     * not-supported error for that request.
     */
    override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response {
        return when (request.name) {
            WRITE_ENTRY -> {
                writeEntry(requestContext, request)
            }
            WRITE_ENTRY_WITH_SUPPLEMENTARY_METRIC -> {
                writeEntryWithSupplementaryMetric(requestContext, request)
            }
            GET_ENTRIES_BY_IDS -> {
                when (request.version) {
                    0 -> {
                        getEntriesByIdsV0(
                            requestContext,
                            request,
                        )
                    }
                    1 -> {
                        getEntriesByIdsV1(
                            requestContext,
                            request,
                        )
                    }
                    else -> {
                        // Example: version 2 of get_entries_by_ids lands here; the
                        // request-specific suffix and the version are passed to
                        // createUnsupportedVersionError, and the explicit return leaves
                        // handleRequest directly.
                        return SecureLifecycleService.createUnsupportedVersionError(
                            Response.Companion,
                            ProviderErrorCode.ProviderOperationNotSupported,
                            " for get_entries_by_ids",
                            request.version,
                        )
                    }
                }
            }
            GET_ENTRIES_AFTER_RANK -> {
                when (request.version) {
                    0 -> {
                        getEntriesAfterRankV0(
                            requestContext,
                            request,
                        )
                    }
                    1 -> {
                        getEntriesAfterRankV1(
                            requestContext,
                            request,
                        )
                    }
                    else -> {
                        return SecureLifecycleService.createUnsupportedVersionError(
                            Response.Companion,
                            ProviderErrorCode.ProviderOperationNotSupported,
                            " for get_entries_after_rank",
                            request.version,
                        )
                    }
                }
            }
            GET_ENTRIES -> {
                when (request.version) {
                    0 -> {
                        getEntriesV0(
                            requestContext,
                            request,
                        )
                    }
                    1 -> {
                        getEntriesV1(
                            requestContext,
                            request,
                        )
                    }
                    else -> {
                        return SecureLifecycleService.createUnsupportedVersionError(
                            Response.Companion,
                            ProviderErrorCode.ProviderOperationNotSupported,
                            " for get_entries",
                            request.version,
                        )
                    }
                }
            }
            GET -> {
                get(requestContext, request)
            }
            GET_ENTRIES_BY_CURSOR -> {
                when (request.version) {
                    0 -> {
                        getEntriesV0ByCursor(
                            requestContext,
                            request,
                        )
                    }
                    1 -> {
                        getEntriesV1ByCursor(
                            requestContext,
                            request,
                        )
                    }
                    else -> {
                        return SecureLifecycleService.createUnsupportedVersionError(
                            Response.Companion,
                            ProviderErrorCode.ProviderOperationNotSupported,
                            " for get_entries_by_cursor",
                            request.version,
                        )
                    }
                }
            }
            GET_BY_CURSOR -> {
                getByCursor(requestContext, request)
            }
            GET_ENTRIES_AFTER_RANK_BY_CURSOR -> {
                when (request.version) {
                    0 -> {
                        getEntriesAfterRankV0ByCursor(
                            requestContext,
                            request,
                        )
                    }
                    1 -> {
                        getEntriesAfterRankV1ByCursor(
                            requestContext,
                            request,
                        )
                    }
                    else -> {
                        return SecureLifecycleService.createUnsupportedVersionError(
                            Response.Companion,
                            ProviderErrorCode.ProviderOperationNotSupported,
                            " for get_entries_after_rank_by_cursor",
                            request.version,
                        )
                    }
                }
            }
            GET_ENTRIES_BY_IDS_BY_CURSOR -> {
                when (request.version) {
                    0 -> {
                        getEntriesByIdsV0ByCursor(
                            requestContext,
                            request,
                        )
                    }
                    1 -> {
                        getEntriesByIdsV1ByCursor(
                            requestContext,
                            request,
                        )
                    }
                    else -> {
                        return SecureLifecycleService.createUnsupportedVersionError(
                            Response.Companion,
                            ProviderErrorCode.ProviderOperationNotSupported,
                            " for get_entries_by_ids_by_cursor",
                            request.version,
                        )
                    }
                }
            }
            GET_LEADERBOARD_PAGE_BY_URL -> {
                getLeaderboardPageByUrl(requestContext, request)
            }
            GET_LEADERBOARD_ENTRY_PAGE_BY_URL -> {
                getLeaderboardEntryPageByUrl(requestContext, request)
            }
            else -> SecureLifecycleService.createNotSupportedErrorForRequest(request)
        }
    }

    /**
     * Sessions are not offered by this provider: any start request returns a not-supported error
     * and the session callback is never called.
     */
    @Throws(RemoteException::class)
    override suspend fun handleStartSession(
        requestContext: RequestContext,
        request: Request,
        sessionCallback: ISessionCallback
    ): Response {
        return SecureLifecycleService.createNotSupportedError()
    }

    /**
     * Stopping a session always reports success, whatever the two ids are, since no session can
     * have been started.
     */
    @Throws(RemoteException::class)
    override suspend fun handleStopSession(l0: Long, l1: Long): Status {
        return Status.Success()
    }

    /**
     * Read through the flag holder on every access, so a change in the flag is seen by the next
     * read.
     */
    override val isProviderEnabled: Boolean
        get() = SecureLifecycleService.getBooleanValue(isProviderEnabledDelegate)

    /**
     * Turns a Graph error code, subcode and handler name into a leaderboard status code, or null
     * when nothing matches; the when yields a LeaderboardsStatusCode or null and ?.code takes its
     * number. Examples: ("getEntries", 12074, null) gives USER_NOT_RANKED, ("getEntriesByIds",
     * 12074, null) gives null, ("getEntriesByIds", 100, 1891272) gives INVALID_USER_ID, and code
     * 100 with any other subcode gives null.
     */
    private fun mapGraphApiError(handlerName: String, code: Int, subCode: Int?): Int? {
        return when (code) {
            // Code 12075 maps to LEADERBOARD_NOT_CONFIGURED only for getEntries and the two write
            // handlers; for other handler names it gives null.
            12075 -> {
                when (handlerName) {
                    "getEntries", "writeEntry",
                    "writeEntryWithSupplementaryMetric" -> LeaderboardsStatusCode.LEADERBOARD_NOT_CONFIGURED
                    else -> null
                }
            }
            // Code 12074 maps to USER_NOT_RANKED only for getEntries.
            12074 -> {
                when (handlerName) {
                    "getEntries" -> LeaderboardsStatusCode.USER_NOT_RANKED
                    else -> null
                }
            }
            100 -> {
                // Subcode reported for an invalid user id
                when ((subCode == 1891272)) {
                    // The subcode is compared with == so a null subcode takes the else branch and
                    // gives null.
                    true -> {
                        when (handlerName) {
                            "getEntries", "getEntriesByIds" -> LeaderboardsStatusCode.INVALID_USER_ID
                            else -> null
                        }
                    }
                    else -> null
                }
            }
            else -> null
        }?.code
    }

    /**
     * Submits a score: decodes a WriteEntry, puts api_name, score and an optional force_update
     * into the URL parameters, puts optional extra data as Base64 in the form parameters, and
     * posts to leaderboard_submit_entry. Errors map under "writeEntry", so code 12075 becomes
     * LEADERBOARD_NOT_CONFIGURED.
     */
    private fun writeEntry(requestContext: RequestContext, request: Request): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val additionalParams = LinkedHashMap<String, String>()
            // The default codec is used only to encode force_update; the request itself is decoded
            // with the codec built on the next line.
            val json = JsonCodec.DEFAULT
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) })
            val requestInfo = jsonCodec.decode(WriteEntry.serializer(), request.data)
            params["api_name"] = requestInfo.leaderboardName
            // The score is sent as its decimal toString form.
            params["score"] = requestInfo.score.toString()
            val forceUpdate = requestInfo.forceUpdate
            // force_update is left out of the parameters when null rather than being sent as
            // false.
            if (forceUpdate != null) {
                // JSON encoding of a Boolean yields the text "true" or "false".
                params["force_update"] = json.encode(Boolean.serializer(), forceUpdate)
            }
            val extraData = requestInfo.extraData
            if (extraData != null) {
                // Standard Base64 with padding; for example the bytes 0x01 0x02 0x03 encode to
                // "AQID". Placed in the form parameters, not the URL map.
                additionalParams["extra_data_base64"] =
                    Base64.getEncoder().encodeToString(extraData)
            }
            makeHttpPostRequest(
                handlerName = "writeEntry",
                token = requestContext.userAuthToken,
                path = listOf(
                    "leaderboard_submit_entry"
                ),
                params = params,
                additionalParams = additionalParams
            )
        } catch (e: Exception) {
            ProviderErrors.createInternalError(e)
        }
    }

    /**
     * Same flow as writeEntry with one extra URL parameter carrying the supplementary metric;
     * errors map under "writeEntryWithSupplementaryMetric", which mapGraphApiError also maps from
     * code 12075 to LEADERBOARD_NOT_CONFIGURED.
     */
    private fun writeEntryWithSupplementaryMetric(requestContext: RequestContext, request: Request): Response {
        return try {
            val params = LinkedHashMap<String, String>()
            val additionalParams = LinkedHashMap<String, String>()
            val json = JsonCodec.DEFAULT
            val jsonCodec = JsonCodecFactory.create(fun(builder: JsonBuilder) { LambdaBase.configureRequestJson(builder) })
            val requestInfo = jsonCodec.decode(WriteEntryWithSupplementaryMetric.serializer(), request.data)
            params["api_name"] = requestInfo.leaderboardName
            params["score"] = requestInfo.score.toString()
            val forceUpdate = requestInfo.forceUpdate
            if (forceUpdate != null) {
                params["force_update"] = json.encode(Boolean.serializer(), forceUpdate)
            }
            // Written after force_update, so it follows it in the ordered map; the metric is sent
            // in its toString form.
            params["supplementary_metric"] = requestInfo.supplementaryMetric.toString()
            val extraData = requestInfo.extraData
            if (extraData != null) {
                additionalParams["extra_data_base64"] =
                    Base64.getEncoder().encodeToString(extraData)
            }
            makeHttpPostRequest(
                handlerName = "writeEntryWithSupplementaryMetric",
                token = requestContext.userAuthToken,
                path = listOf(
                    "leaderboard_submit_entry"
                ),
                params = params,
                additionalParams = additionalParams
            )
        } catch (e: Exception) {
            // Decode, encoding and request failures all come back as an internal error rather than
            // a thrown exception.
            ProviderErrors.createInternalError(e)
        }
    }
}
