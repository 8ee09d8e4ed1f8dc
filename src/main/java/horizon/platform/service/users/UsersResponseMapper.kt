/*
 * Turns successful user-service responses into re-shaped JSON responses: a friends list, a single
 * user, managed info and an org-scoped id. Each mapper passes a Response.Error through unchanged
 * and throws for any other non-success. It then returns an error response when the payload is
 * null, parses the payload with the shared default codec, and rebuilds only the fields it knows.
 * User fields are read as strings and written only when present, so both user mappers give each
 * user the same shape. Managed info goes through unwrapGraphApiEdge to flatten edge lists.
 */
package horizon.platform.service.users

import app.broadcast.JsonCasts
import app.broadcast.JsonBuilder
import app.broadcast.JsonCodec
import app.broadcast.JsonFields
import app.broadcast.ArrayListFactory
import app.broadcast.Preconditions
import app.broadcast.ProviderErrorCode
import app.broadcast.ExceptionFactory
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun mapGetLoggedInUserFriendsResponse(response: Response): Response {
    // A non-success Response.Error is returned as is, so the caller sees the original error; any
    // other non-success type is treated as impossible and throws.
    if (!Preconditions.isSuccess(response)) {
        return when (response) {
            is Response.Error -> response
            else -> throw ExceptionFactory.unexpectedResponse()
        }
    }
    val payload = response.data
    if (payload == null) {
        return Preconditions.errorResponse(
            Response.Companion,
            ProviderErrorCode.ProviderGraphAPIError,
            "No data returned.",
        )
    }
    val json = JsonCodec.DEFAULT
    // The jsonObject accessor throws IllegalArgumentException when the top-level value is not an
    // object, so an array payload fails here rather than returning an error response.
    val root = json.parse(payload).jsonObject
    val dataElement = root["data"]
    // Only an absent key is caught here; "data": null is present as JsonNull and goes on to
    // asJsonArray.
    if (dataElement == null) {
        return Preconditions.errorResponse(
            Response.Companion,
            ProviderErrorCode.ProviderGraphAPIError,
            "Invalid data format",
        )
    }
    val dataArray = JsonCasts.asJsonArray(dataElement)

    val friends = ArrayListFactory.create<JsonObject>(dataArray)
    // Friends are visited in array order, and each element must be an object or jsonObject throws.
    val iterator = dataArray.iterator()
    while (iterator.hasNext()) {
        val userObj = iterator.next().jsonObject
        // jsonPrimitive throws when the value is an object or array; contentOrNull maps JSON null
        // to null and gives other primitives as text, so "id": 123 becomes "123".
        val displayName = userObj["display_name"]?.jsonPrimitive?.contentOrNull
        val id = userObj["id"]?.jsonPrimitive?.contentOrNull
        val profileUrl = userObj["profile_url"]?.jsonPrimitive?.contentOrNull
        val alias = userObj["alias"]?.jsonPrimitive?.contentOrNull
        val presence = userObj["presence"]?.jsonPrimitive?.contentOrNull
        val presenceDeeplinkMessage = userObj["presence_deeplink_message"]?.jsonPrimitive?.contentOrNull
        val presenceDestinationApiName = userObj["presence_destination_api_name"]?.jsonPrimitive?.contentOrNull
        // A missing session id key or a JSON null yields null, and the field is then dropped below.
        val presenceLobbySessionId = userObj["presence_lobby_session_id"]?.jsonPrimitive?.contentOrNull
        val presenceMatchSessionId = userObj["presence_match_session_id"]?.jsonPrimitive?.contentOrNull
        val presenceStatus = userObj["presence_status"]?.jsonPrimitive?.contentOrNull
        val profileUrlSmall = userObj["profile_url_small"]?.jsonPrimitive?.contentOrNull

        val friend = JsonBuilder.create(displayName, "display_name")
        // Every optional field is written only when non-null, so a key that is missing or JSON
        // null in the input is left out of the output rather than written as null.
        id?.let { JsonFields.putString(friend, "id", it) }
        profileUrl?.let { JsonFields.putString(friend, "profile_url", it) }
        alias?.let { JsonFields.putString(friend, "alias", it) }
        presence?.let { JsonFields.putString(friend, "presence", it) }
        presenceDeeplinkMessage?.let { JsonFields.putString(friend, "presence_deeplink_message", it) }
        presenceDestinationApiName?.let { JsonFields.putString(friend, "presence_destination_api_name", it) }
        presenceLobbySessionId?.let { JsonFields.putString(friend, "presence_lobby_session_id", it) }
        presenceMatchSessionId?.let { JsonFields.putString(friend, "presence_match_session_id", it) }
        presenceStatus?.let { JsonFields.putString(friend, "presence_status", it) }
        profileUrlSmall?.let { JsonFields.putString(friend, "profile_url_small", it) }

        JsonBuilder.addToList(friends, friend)
    }

    // Build the output from the root object and the mapped friends
    val out = JsonBuilder.empty()
    // putData takes the mapped friends, root and out and hands back an iterator; each remaining
    // entry is passed to copyEntry with out, and the loop only ends if copyEntry advances entries.
    val entries = JsonBuilder.putData(friends, root, out)
    while (entries.hasNext()) {
        Preconditions.copyEntry(entries, out)
    }
    // The result is built with the json property of the same DEFAULT codec that parsed the
    // payload.
    return JsonBuilder.build(json.json, out)
}

/**
 * Maps a single user. The payload is the user object itself, with no "data" wrapper. A null
 * payload gives the shared missingDataError response.
 */
fun mapGetResponse(response: Response): Response {
    if (!Preconditions.isSuccess(response)) {
        return when (response) {
            is Response.Error -> response
            else -> throw ExceptionFactory.unexpectedResponse()
        }
    }
    val payload = response.data
    if (payload == null) {
        return Preconditions.missingDataError()
    }
    val json = JsonCodec.DEFAULT
    // The root-object rule is the same as in the friends mapper: a non-object payload throws
    // rather than producing an error response.
    val userObj = json.parse(payload).jsonObject

    val displayName = userObj["display_name"]?.jsonPrimitive?.contentOrNull
    val id = userObj["id"]?.jsonPrimitive?.contentOrNull
    val profileUrl = userObj["profile_url"]?.jsonPrimitive?.contentOrNull
    val alias = userObj["alias"]?.jsonPrimitive?.contentOrNull
    val presence = userObj["presence"]?.jsonPrimitive?.contentOrNull
    val presenceDeeplinkMessage = userObj["presence_deeplink_message"]?.jsonPrimitive?.contentOrNull
    val presenceDestinationApiName = userObj["presence_destination_api_name"]?.jsonPrimitive?.contentOrNull
    val presenceLobbySessionId = userObj["presence_lobby_session_id"]?.jsonPrimitive?.contentOrNull
    val presenceMatchSessionId = userObj["presence_match_session_id"]?.jsonPrimitive?.contentOrNull
    val presenceStatus = userObj["presence_status"]?.jsonPrimitive?.contentOrNull
    val profileUrlSmall = userObj["profile_url_small"]?.jsonPrimitive?.contentOrNull

    // This is built field by field exactly like each friend entry, so for the same input a single
    // user and a list entry carry the same keys.
    val out = JsonBuilder.create(displayName, "display_name")
    id?.let { JsonFields.putString(out, "id", it) }
    profileUrl?.let { JsonFields.putString(out, "profile_url", it) }
    alias?.let { JsonFields.putString(out, "alias", it) }
    presence?.let { JsonFields.putString(out, "presence", it) }
    presenceDeeplinkMessage?.let { JsonFields.putString(out, "presence_deeplink_message", it) }
    presenceDestinationApiName?.let { JsonFields.putString(out, "presence_destination_api_name", it) }
    presenceLobbySessionId?.let { JsonFields.putString(out, "presence_lobby_session_id", it) }
    presenceMatchSessionId?.let { JsonFields.putString(out, "presence_match_session_id", it) }
    presenceStatus?.let { JsonFields.putString(out, "presence_status", it) }
    profileUrlSmall?.let { JsonFields.putString(out, "profile_url_small", it) }

    return JsonBuilder.build(json.json, out)
}

fun mapGetLoggedInUserManagedInfoResponse(response: Response): Response {
    if (!Preconditions.isSuccess(response)) {
        return when (response) {
            is Response.Error -> response
            else -> throw ExceptionFactory.unexpectedResponse()
        }
    }
    val payload = response.data
    if (payload == null) {
        return Preconditions.missingDataError()
    }
    val json = JsonCodec.DEFAULT
    val root = json.parse(payload).jsonObject
    // A missing key, JSON null or any non-object value gives null here, and the output then holds
    // only id.
    val managedInfo = root["managed_info"] as? JsonObject

    val out = JsonBuilder.empty()
    // id is always the constant "0", whatever the payload contains.
    JsonFields.putString(out, "id", "0")
    if (managedInfo != null) {
        val managedOut = JsonBuilder.empty()
        val entries = managedInfo.entries.iterator()
        while (entries.hasNext()) {
            val entry = entries.next()
            // Each managed value is flattened, e.g. {"groups":{"edges":[{"node":{"id":"7"}}]}}
            // becomes {"groups":[{"id":"7"}]}; the cast to JsonElement always holds for JsonObject
            // values.
            managedOut.put(entry.key, unwrapGraphApiEdge(entry.value as JsonElement))
        }
        JsonBuilder.putObject("managed_info", managedOut, out)
    }
    return JsonBuilder.build(json.json, out)
}

fun mapGetOrgScopedIdResponse(response: Response): Response {
    if (!Preconditions.isSuccess(response)) {
        return when (response) {
            is Response.Error -> response
            else -> throw ExceptionFactory.unexpectedResponse()
        }
    }
    val payload = response.data
    if (payload == null) {
        return Preconditions.missingDataError()
    }
    val json = JsonCodec.DEFAULT
    val root = json.parse(payload).jsonObject
    // A missing key or JSON null gives null, which is passed to create like any other value; a
    // nested object or array here makes jsonPrimitive throw.
    val orgScopedId = root["org_scoped_id"]?.jsonPrimitive?.contentOrNull
    return JsonBuilder.build(json.json, JsonBuilder.create(orgScopedId, "org_scoped_id"))
}

/** {"edges":[{"node":x},...]} becomes [x,...], at any depth; other values are kept. */
fun unwrapGraphApiEdge(element: JsonElement): JsonElement =
    when (element) {
        is JsonObject ->
            if ("edges" in element) JsonArray(element["edges"]!!.jsonArray.map { it.jsonObject["node"]!! })
            else buildJsonObject { element.forEach { (k, v) -> put(k, unwrapGraphApiEdge(v)) } }
        is JsonArray -> JsonArray(element.map { unwrapGraphApiEdge(it) })
        else -> element
    }
