package horizon.platform.service.users

import app.broadcast.CommonUtils
import app.broadcast.Helpers
import shared.JsonArrays
import app.broadcast.JsonBuilder
import shared.JsonCodec
import shared.JsonFieldSetter
import shared.JsonListFactory
import app.broadcast.Preconditions
import shared.ProviderErrorCode
import shared.ResponseExceptions
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.JsonElement

/**
 * Maps the friends list call. A non-success Response.Error is returned unchanged, and any other
 * non-success type throws. A null payload, or a root with no "data" key, becomes a
 * ProviderGraphAPIError response instead of an exception.
 */
fun mapGetLoggedInUserFriendsResponse(response: Response): Response {
    if (!Preconditions.isSuccess(response)) {
        return when (response) {
            is Response.Error -> response
            else -> throw ResponseExceptions.unknownResponseType()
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
    val json = JsonCodec.format
    val root = Helpers.parseObject(payload, json)
    val dataElement = CommonUtils.jsonGet("data", root)
    if (dataElement == null) {
        return Preconditions.errorResponse(
            Response.Companion,
            ProviderErrorCode.ProviderGraphAPIError,
            "Invalid data format",
        )
    }
    val dataArray = JsonArrays.asArray(dataElement)

    val friends = JsonListFactory.fromArray(dataArray)
    val iterator = dataArray.iterator()
    while (iterator.hasNext()) {
        // One friend object is built for each element of "data", in input order.
        val userObj = Helpers.nextObject(iterator)
        val displayName = Helpers.stringField("display_name", userObj)
        val id = Helpers.stringField("id", userObj)
        val profileUrl = Helpers.stringField("profile_url", userObj)
        val alias = Helpers.stringField("alias", userObj)
        val presence = Helpers.stringField("presence", userObj)
        val presenceDeeplinkMessage = Helpers.optionalStringField("presence_deeplink_message", userObj)
        val presenceDestinationApiName = Helpers.optionalStringField("presence_destination_api_name", userObj)
        // Session ids are read from the raw element through jsonContent, not stringField. A
        // missing key yields null, and the field is then dropped below.
        val presenceLobbySessionId = CommonUtils.jsonGet("presence_lobby_session_id", userObj)?.let { Helpers.jsonContent(it) }
        val presenceMatchSessionId = CommonUtils.jsonGet("presence_match_session_id", userObj)?.let { Helpers.jsonContent(it) }
        val presenceStatus = Helpers.optionalStringField("presence_status", userObj)
        val profileUrlSmall = Helpers.stringField("profile_url_small", userObj)

        // display_name is always set first. Every other field is written only when its value is
        // non-null, so a missing input key is left out of the output rather than written as null.
        val friend = JsonBuilder.of(displayName, "display_name")
        id?.let { JsonFieldSetter.setString(friend, "id", it) }
        profileUrl?.let { JsonFieldSetter.setString(friend, "profile_url", it) }
        alias?.let { JsonFieldSetter.setString(friend, "alias", it) }
        presence?.let { JsonFieldSetter.setString(friend, "presence", it) }
        presenceDeeplinkMessage?.let { JsonFieldSetter.setString(friend, "presence_deeplink_message", it) }
        presenceDestinationApiName?.let { JsonFieldSetter.setString(friend, "presence_destination_api_name", it) }
        presenceLobbySessionId?.let { JsonFieldSetter.setString(friend, "presence_lobby_session_id", it) }
        presenceMatchSessionId?.let { JsonFieldSetter.setString(friend, "presence_match_session_id", it) }
        presenceStatus?.let { JsonFieldSetter.setString(friend, "presence_status", it) }
        profileUrlSmall?.let { JsonFieldSetter.setString(friend, "profile_url_small", it) }

        JsonBuilder.addItem(friends, friend)
    }

    // Build the output from the root object and the mapped friends
    val out = JsonBuilder.create()
    // out starts empty. Every entry the copy iterator yields from the mapped friends and the
    // parsed root must be drained into out before it is serialised.
    val entries = JsonBuilder.beginCopy(friends, root, out)
    while (entries.hasNext()) {
        Preconditions.copyEntry(entries, out)
    }
    return JsonBuilder.toResponse(json, out)
}

/**
 * Maps a single user. The payload is the user object itself, with no "data" wrapper. A null
 * payload gives the shared missingData response, not the Graph API error used for friends.
 */
fun mapGetResponse(response: Response): Response {
    if (!Preconditions.isSuccess(response)) {
        return when (response) {
            is Response.Error -> response
            else -> throw ResponseExceptions.unknownResponseType()
        }
    }
    val payload = response.data
    if (payload == null) {
        return Preconditions.missingData()
    }
    val json = JsonCodec.format
    val userObj = Helpers.parseObject(payload, json)

    val displayName = Helpers.stringField("display_name", userObj)
    val id = Helpers.stringField("id", userObj)
    val profileUrl = Helpers.stringField("profile_url", userObj)
    val alias = Helpers.stringField("alias", userObj)
    val presence = Helpers.stringField("presence", userObj)
    // Unlike the friends mapping, the deeplink message and destination name go through stringField
    // here, while presence_status stays optional.
    val presenceDeeplinkMessage = Helpers.stringField("presence_deeplink_message", userObj)
    val presenceDestinationApiName = Helpers.stringField("presence_destination_api_name", userObj)
    val presenceLobbySessionId = CommonUtils.jsonGet("presence_lobby_session_id", userObj)?.let { Helpers.jsonContent(it) }
    val presenceMatchSessionId = CommonUtils.jsonGet("presence_match_session_id", userObj)?.let { Helpers.jsonContent(it) }
    val presenceStatus = Helpers.optionalStringField("presence_status", userObj)
    val profileUrlSmall = Helpers.stringField("profile_url_small", userObj)

    val out = JsonBuilder.of(displayName, "display_name")
    id?.let { JsonFieldSetter.setString(out, "id", it) }
    profileUrl?.let { JsonFieldSetter.setString(out, "profile_url", it) }
    alias?.let { JsonFieldSetter.setString(out, "alias", it) }
    presence?.let { JsonFieldSetter.setString(out, "presence", it) }
    presenceDeeplinkMessage?.let { JsonFieldSetter.setString(out, "presence_deeplink_message", it) }
    presenceDestinationApiName?.let { JsonFieldSetter.setString(out, "presence_destination_api_name", it) }
    presenceLobbySessionId?.let { JsonFieldSetter.setString(out, "presence_lobby_session_id", it) }
    presenceMatchSessionId?.let { JsonFieldSetter.setString(out, "presence_match_session_id", it) }
    presenceStatus?.let { JsonFieldSetter.setString(out, "presence_status", it) }
    profileUrlSmall?.let { JsonFieldSetter.setString(out, "profile_url_small", it) }

    return JsonBuilder.toResponse(json, out)
}

fun mapGetLoggedInUserManagedInfoResponse(response: Response): Response {
    if (!Preconditions.isSuccess(response)) {
        return when (response) {
            is Response.Error -> response
            else -> throw ResponseExceptions.unknownResponseType()
        }
    }
    val payload = response.data
    if (payload == null) {
        return Preconditions.missingData()
    }
    val json = JsonCodec.format
    val root = Helpers.parseObject(payload, json)
    val managedInfo = Helpers.objectField("managed_info", root)

    val out = JsonBuilder.create()
    // id is always the constant "0", whatever the payload holds.
    JsonFieldSetter.setString(out, "id", "0")
    // Without a managed_info object, the output holds only id.
    if (managedInfo != null) {
        val managedOut = JsonBuilder.create()
        val entries = Helpers.entryIterator(managedInfo)
        while (entries.hasNext()) {
            val entry = CommonUtils.nextEntry(entries)
            // Keys are kept as they are. Each value is cast to JsonElement and passed through
            // unwrapEdge, so a value of any other type throws.
            managedOut.put(CommonUtils.entryKey(entry), Helpers.unwrapEdge(entry.value as JsonElement))
        }
        JsonBuilder.attach("managed_info", managedOut, out)
    }
    return JsonBuilder.toResponse(json, out)
}

/**
 * Only org_scoped_id is carried over, and every other payload field is dropped.
 */
fun mapGetOrgScopedIdResponse(response: Response): Response {
    if (!Preconditions.isSuccess(response)) {
        return when (response) {
            is Response.Error -> response
            else -> throw ResponseExceptions.unknownResponseType()
        }
    }
    val payload = response.data
    if (payload == null) {
        return Preconditions.missingData()
    }
    val json = JsonCodec.format
    val root = Helpers.parseObject(payload, json)
    val orgScopedId = Helpers.stringField("org_scoped_id", root)
    return JsonBuilder.toResponse(json, JsonBuilder.of(orgScopedId, "org_scoped_id"))
}

fun unwrapGraphApiEdge(element: JsonElement): JsonElement = Helpers.unwrapEdge(element)
