/*
 * Turns raw provider responses for challenge operations into rebuilt JSON responses. Each mapper
 * first lets non-success results through: an Error response is returned unchanged, and any other
 * kind is thrown. It then parses the response's data string with the default codec and reads known
 * fields one at a time. The single-challenge mappers rebuild one object from a fixed key list, so
 * input keys outside that list are dropped. The list mappers map each element of the top-level
 * "data" array, then attach the mapped list and copy over the remaining top-level entries; nested
 * user lists may arrive as a bare array or as a graph-edge object, and both come out as a plain
 * array.
 */
package horizon.platform.service.challenges

import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.broadcast.ArrayListFactory
import app.broadcast.CommonUtils
import app.broadcast.ExceptionFactory
import app.broadcast.JsonBuilder
import app.broadcast.JsonCasts
import app.broadcast.JsonFields
import app.broadcast.JsonCodec
import app.broadcast.Preconditions
import app.broadcast.ProviderErrorCode

/**
 * Rebuilds one challenge object from a successful create response. The output carries only the
 * keys read below, in the order the builder block puts them, so any other key the provider sends
 * is dropped. Each single-challenge mapper here keeps its own copy of this body, so a change to
 * the field list has to be made in every copy.
 */
internal fun mapCreateResponse(response: Response): Response {
    // Non-success results never reach the parser. An Error is handed back unchanged so the caller
    // sees the provider's own failure, and any other non-success kind is thrown as unexpected.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // Only a null data string takes the shared missing-data error; any non-null string goes on to
    // the parser.
    val dataString = response.data ?: return Preconditions.missingDataError()
    // The codec fetched here parses the input and also serializes the result through
    // JsonBuilder.build at the end, so input and output share one configuration.
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // All scalars are read before the builder is opened, so the builder block only decides which
    // keys appear; a null reading means that key is left out of the result.
    val creationType = CommonUtils.getString("creation_type", mappedJson)
    val description = CommonUtils.getString("description", mappedJson)
    val endDate = CommonUtils.getString("end_date", mappedJson)
    val id = CommonUtils.getString("id", mappedJson)
    // Indexing the parsed body by key returns null when invited_users is absent, which falls to
    // the final else and leaves the list null.
    val invitedUsersElement = mappedJson["invited_users"]
    // Two shapes are accepted: a bare JsonArray is walked directly, and a JsonObject is treated as
    // a graph-edge wrapper that must be unwrapped into an array first. Any other element,
    // including an explicit JSON null (a JsonPrimitive in kotlinx.serialization), yields null. So
    // {"invited_users": null} and a missing key give the same output.
    val invitedUsers: ArrayList<JsonObject>? = if (invitedUsersElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = invitedUsersElement.iterator()
        while (iterator.hasNext()) {
            // The loop only checks hasNext, so it ends because addNextObject takes the next
            // element itself; an extra next() call here would skip every other user.
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (invitedUsersElement is JsonObject) {
        // When unwrapping finds no edge, ?.let skips the block and the list stays null, so a
        // wrapper with nothing inside drops the key instead of producing an empty array.
        CommonUtils.unwrapGraphEdgeOrNull(invitedUsersElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            // A fresh list is built from the unwrapped array, so both input shapes reach the
            // builder as the same ArrayList type.
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // The leaderboard is read as one object, not a list; it is rebuilt key by key further down.
    val leaderBoard = CommonUtils.getObject("leaderboard", mappedJson)
    // participants goes through the same array-or-edge handling as invited_users, with the same
    // null outcome for a missing key, a JSON null or a scalar.
    val participantsElement = mappedJson["participants"]
    val participants: ArrayList<JsonObject>? = if (participantsElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = participantsElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (participantsElement is JsonObject) {
        CommonUtils.unwrapGraphEdgeOrNull(participantsElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // start_date is read from the raw element with asString instead of through getString. Only a
    // missing key short-circuits to null here; a present element is left to asString to convert.
    val startDate = mappedJson["start_date"]?.let { CommonUtils.asString(it) }
    val title = CommonUtils.getNullableString("title", mappedJson)
    val visibility = CommonUtils.getString("visibility", mappedJson)
    // creation_type seeds the builder and, unlike every field after it, is passed without a null
    // check, so how a null is handled is up to JsonBuilder.create. The apply block then adds the
    // other keys in a fixed order, which becomes the key order of the serialized result.
    val mappedData = JsonBuilder.create(creationType, "creation_type").apply {
        if (description != null) JsonFields.putString(this, "description", description)
        if (endDate != null) JsonFields.putString(this, "end_date", endDate)
        if (id != null) JsonFields.putString(this, "id", id)
        // Only a null list skips this block; an empty source array still produces an empty
        // invited_users array in the output.
        if (invitedUsers != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = invitedUsers.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                // Each user is rebuilt into its own fresh builder, so entries from one user never
                // land in another user's object.
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    // putNextEntry advances the entry iterator, and that is what lets this inner
                    // loop finish.
                    JsonBuilder.putNextEntry(entries, field)
                }
                // Users are appended in the order they were read, so the output array keeps the
                // provider's order.
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("invited_users", fields, this)
        }
        // The leaderboard object is rebuilt by draining its entries into a fresh builder and is
        // placed under the same key.
        if (leaderBoard != null) {
            val field = JsonBuilder.empty()
            val entries = CommonUtils.entryIterator(leaderBoard)
            while (entries.hasNext()) {
                JsonBuilder.putNextEntry(entries, field)
            }
            JsonBuilder.putObject("leaderboard", field, this)
        }
        // Participants get the same per-user rebuild as invited users. For example, two input
        // users with three keys each give a two-element array, and each of its objects is built
        // from three putNextEntry calls.
        if (participants != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = participants.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("participants", fields, this)
        }
        // The trailing string fields are added last and independently of each other, so any subset
        // of them may be missing from the result.
        if (startDate != null) JsonFields.putString(this, "start_date", startDate)
        if (title != null) JsonFields.putString(this, "title", title)
        if (visibility != null) JsonFields.putString(this, "visibility", visibility)
    }
    // This is the only successful exit: the built object is serialized with the parsing codec and
    // returned as the mapped Response.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps the reply to declining an invite into the same challenge shape that mapCreateResponse
 * produces. The body is an independent copy with identical key handling, so the two have to be
 * kept in step by hand.
 */
internal fun mapDeclineInviteResponse(response: Response): Response {
    // A failed call is not mapped: Error instances pass straight through, and a non-success
    // response of any other type is raised as an exception.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // Null data ends mapping early with the missing-data error, and parsing is never attempted.
    val dataString = response.data ?: return Preconditions.missingDataError()
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // Each scalar is read once from the top-level object. None of them is required, because a null
    // only omits its key later.
    val creationType = CommonUtils.getString("creation_type", mappedJson)
    val description = CommonUtils.getString("description", mappedJson)
    val endDate = CommonUtils.getString("end_date", mappedJson)
    val id = CommonUtils.getString("id", mappedJson)
    // A missing invited_users key gives a null element and therefore a null list.
    val invitedUsersElement = mappedJson["invited_users"]
    // An array is consumed element by element, and an object is first unwrapped as a graph edge.
    // Every other element kind leaves invited users null.
    val invitedUsers: ArrayList<JsonObject>? = if (invitedUsersElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = invitedUsersElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (invitedUsersElement is JsonObject) {
        // If the edge wrapper yields nothing, the let block does not run and the whole expression
        // is null.
        CommonUtils.unwrapGraphEdgeOrNull(invitedUsersElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // Read as a single nested object; null leaves leaderboard out of the result.
    val leaderBoard = CommonUtils.getObject("leaderboard", mappedJson)
    val participantsElement = mappedJson["participants"]
    // Same two-shape rule as invited users: an array, an edge-wrapped object, or null for anything
    // else.
    val participants: ArrayList<JsonObject>? = if (participantsElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = participantsElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (participantsElement is JsonObject) {
        CommonUtils.unwrapGraphEdgeOrNull(participantsElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // A present start_date element is converted by asString; an absent key gives null, and the key
    // is skipped.
    val startDate = mappedJson["start_date"]?.let { CommonUtils.asString(it) }
    val title = CommonUtils.getNullableString("title", mappedJson)
    val visibility = CommonUtils.getString("visibility", mappedJson)
    // The builder starts from creation_type, and each later field is added only when non-null, in
    // this fixed order.
    val mappedData = JsonBuilder.create(creationType, "creation_type").apply {
        if (description != null) JsonFields.putString(this, "description", description)
        if (endDate != null) JsonFields.putString(this, "end_date", endDate)
        if (id != null) JsonFields.putString(this, "id", id)
        // Each invited user is copied entry by entry into a new object before the list is
        // attached. An empty input array yields an empty array, not a missing key.
        if (invitedUsers != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = invitedUsers.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("invited_users", fields, this)
        }
        // A non-null leaderboard is drained into a new object rather than attached as the parsed
        // instance.
        if (leaderBoard != null) {
            val field = JsonBuilder.empty()
            val entries = CommonUtils.entryIterator(leaderBoard)
            while (entries.hasNext()) {
                JsonBuilder.putNextEntry(entries, field)
            }
            JsonBuilder.putObject("leaderboard", field, this)
        }
        // Participants are rebuilt exactly like invited users and attached under their own key.
        if (participants != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = participants.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("participants", fields, this)
        }
        if (startDate != null) JsonFields.putString(this, "start_date", startDate)
        if (title != null) JsonFields.putString(this, "title", title)
        if (visibility != null) JsonFields.putString(this, "visibility", visibility)
    }
    // Serializes mappedData with the codec used for parsing and returns it as the response.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps a page of leaderboard entries. Unlike the single-challenge mappers, it requires a top-level
 * data array and rebuilds each element of it. It also keeps the other top-level keys of the body
 * alongside the mapped list.
 */
internal fun mapGetEntriesAfterRankResponse(response: Response): Response {
    // Error responses pass through unchanged, and other non-success kinds are thrown before any
    // parsing.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // Null data becomes a ProviderGraphAPIError carrying "No data returned.", not the shared
    // missing-data error the single-challenge mappers use.
    val dataString = response.data
            ?: return Preconditions.errorResponse(Response.Companion, ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // A body without a data key fails with "Invalid data format" before any entry is read. For
    // example, {} is rejected, while {"data": []} passes and maps to an empty list.
    val dataElement = mappedJson["data"]
            ?: return Preconditions.errorResponse(
                Response.Companion,
                ProviderErrorCode.ProviderGraphAPIError,
                "Invalid data format"
            )
    // The data element is cast to an array; a present but non-array value is left to JsonCasts to
    // handle.
    val data = JsonCasts.asJsonArray(dataElement)
    // The target list is created from the input array through ArrayListFactory. It is then filled
    // below with one mapped entry per input element, in input order.
    val mappedEntries: ArrayList<JsonObject> = ArrayListFactory.create(data)
    val iterator = data.iterator()
    while (iterator.hasNext()) {
        // nextObject both advances the iterator and returns the element as an object, so the loop
        // has no separate next() call.
        val entry = CommonUtils.nextObject(iterator)
        val displayScore =
            CommonUtils.getString("display_score", entry)
        // extra_data_base64 wins when it is present and asString gives a value; only otherwise
        // does the code fall back to extra_data.
        val extraDataBase64 = entry["extra_data_base64"]?.let { element ->
            CommonUtils.asString(element)
        }
        // Typed Any? so that one variable can hold either the base64 String or the list built from
        // extra_data. The builder branches on the runtime type, and a null writes no extra data at
        // all.
        val extraData: Any? = extraDataBase64
                ?: entry["extra_data"]?.let { element ->
                    val array = JsonCasts.asJsonArray(element)
                    // The extra_data array is copied element by element into a new list through
                    // addNextElement, which also advances valuesIterator.
                    val values: ArrayList<JsonElement> = ArrayList()
                    val valuesIterator = array.iterator()
                    while (valuesIterator.hasNext()) {
                        CommonUtils.addNextElement(values, valuesIterator)
                    }
                    values
                }
        val entryId = CommonUtils.getString("id", entry)
        // rank comes from a dedicated getter rather than getString. Its result is wrapped in a
        // JsonPrimitive below instead of going through JsonFields.putString.
        val rank = CommonUtils.getRank(entry)
        val score = CommonUtils.getString("score", entry)
        val timestamp = CommonUtils.getNullableString("timestamp", entry)
        val user = CommonUtils.getObject("user", entry)

        // Each entry object starts from display_score. It then gains extra data, id, rank, score,
        // timestamp and user in that order, each only when present.
        val mappedEntry = JsonBuilder.create(displayScore, "display_score").apply {
            if (extraData is String) {
                // The string is decoded to bytes, and every byte is added to a list presized to
                // the decoded length. For example, a string decoding to 3 bytes calls addByte for
                // i = 0, 1, 2 and yields a 3-element array.
                val bytes = Preconditions.decodeBase64(extraData)
                val length = bytes.size
                val byteValues: ArrayList<JsonElement> = ArrayList(length)
                for (i in 0 until length) {
                    CommonUtils.addByte(byteValues, bytes, i)
                }
                // The decoded bytes go out as an array under extra_data_base64; the key name stays
                // the same even though the value is no longer a base64 string.
                put("extra_data_base64", JsonArray(byteValues))
            } else if (extraData is ArrayList<*>) {
                // The extra_data fallback is written under the same extra_data_base64 key, so the
                // output has one key whichever input form was present. filterIsInstance drops any
                // item that is not a JsonElement.
                put("extra_data_base64", JsonArray(extraData.filterIsInstance<JsonElement>()))
            }

            if (entryId != null) JsonFields.putString(this, "id", entryId)
            // A missing rank is left out.
            if (rank != null) put("rank", JsonPrimitive(rank))
            if (score != null) JsonFields.putString(this, "score", score)
            if (timestamp != null) JsonFields.putString(this, "timestamp", timestamp)

            // The user object is rebuilt key by key into a fresh builder and nested under user; a
            // null user leaves the key out.
            if (user != null) {
                val fields = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, fields)
                }
                JsonBuilder.putObject("user", fields, this)
            }
        }
        // Mapped entries are appended in input order, so the provider's ordering is kept.
        JsonBuilder.addToList(mappedEntries, mappedEntry)
    }
    // Wrap the mapped entries and carry over the other top-level fields
    val mappedData = JsonBuilder.empty()
    // The iterator returned by putData is drained below, one copyEntry per step; stopping early
    // would leave later top-level keys out of the result.
    val remaining = JsonBuilder.putData(mappedEntries, mappedJson, mappedData)
    while (remaining.hasNext()) {
        Preconditions.copyEntry(remaining, mappedData)
    }
    // The mapped list and the carried-over keys are serialized with the parsing codec and
    // returned.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps leaderboard entries looked up by id. The body is a separate copy of
 * mapGetEntriesAfterRankResponse, with the same error messages, extra-data rules and carried-over
 * top-level keys. A change to the entry format therefore has to be made in each copy.
 */
internal fun mapGetEntriesByIdsResponse(response: Response): Response {
    // Only success responses are mapped; Error passes through, and other non-success kinds throw.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // A null data string is answered with the graph API error and its "No data returned." message.
    val dataString = response.data
            ?: return Preconditions.errorResponse(Response.Companion, ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // Without a data key, mapping stops with the "Invalid data format" ProviderGraphAPIError; an
    // empty data array is accepted and gives an empty result list.
    val dataElement = mappedJson["data"]
            ?: return Preconditions.errorResponse(
                Response.Companion,
                ProviderErrorCode.ProviderGraphAPIError,
                "Invalid data format"
            )
    val data = JsonCasts.asJsonArray(dataElement)
    // Holds the rebuilt entries; each loop pass appends exactly one.
    val mappedEntries: ArrayList<JsonObject> = ArrayListFactory.create(data)
    val iterator = data.iterator()
    while (iterator.hasNext()) {
        // Each element is taken as an object, and the iterator only moves through nextObject.
        val entry = CommonUtils.nextObject(iterator)
        val displayScore =
            CommonUtils.getString("display_score", entry)
        // The base64 form is preferred; extra_data is consulted only when this yields null.
        val extraDataBase64 = entry["extra_data_base64"]?.let { element ->
            CommonUtils.asString(element)
        }
        // If both keys are missing, extraData stays null and neither builder branch writes extra
        // data.
        val extraData: Any? = extraDataBase64
                ?: entry["extra_data"]?.let { element ->
                    val array = JsonCasts.asJsonArray(element)
                    val values: ArrayList<JsonElement> = ArrayList()
                    val valuesIterator = array.iterator()
                    while (valuesIterator.hasNext()) {
                        CommonUtils.addNextElement(values, valuesIterator)
                    }
                    values
                }
        val entryId = CommonUtils.getString("id", entry)
        // rank keeps whatever type getRank returns and is later boxed in a JsonPrimitive, so its
        // JSON type follows that getter.
        val rank = CommonUtils.getRank(entry)
        val score = CommonUtils.getString("score", entry)
        val timestamp = CommonUtils.getNullableString("timestamp", entry)
        val user = CommonUtils.getObject("user", entry)

        val mappedEntry = JsonBuilder.create(displayScore, "display_score").apply {
            if (extraData is String) {
                // Worked case: a string that decodes to two bytes gives a list with capacity 2 and
                // two addByte calls, for indices 0 and 1.
                val bytes = Preconditions.decodeBase64(extraData)
                val length = bytes.size
                val byteValues: ArrayList<JsonElement> = ArrayList(length)
                for (i in 0 until length) {
                    CommonUtils.addByte(byteValues, bytes, i)
                }
                put("extra_data_base64", JsonArray(byteValues))
            } else if (extraData is ArrayList<*>) {
                // Both branches write extra_data_base64, so the two input forms collapse into one
                // output key that holds an array.
                put("extra_data_base64", JsonArray(extraData.filterIsInstance<JsonElement>()))
            }

            if (entryId != null) JsonFields.putString(this, "id", entryId)
            // A missing rank is left out.
            if (rank != null) put("rank", JsonPrimitive(rank))
            if (score != null) JsonFields.putString(this, "score", score)
            // timestamp is read with the nullable getter and, like the other optional scalars, is
            // written only when non-null.
            if (timestamp != null) JsonFields.putString(this, "timestamp", timestamp)

            // The nested user is copied into a new object entry by entry before being attached.
            if (user != null) {
                val fields = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, fields)
                }
                JsonBuilder.putObject("user", fields, this)
            }
        }
        JsonBuilder.addToList(mappedEntries, mappedEntry)
    }
    // Wrap the mapped entries and carry over the other top-level fields
    val mappedData = JsonBuilder.empty()
    // Once the entries list is placed, the rest of the parsed body is copied into mappedData entry
    // by entry.
    val remaining = JsonBuilder.putData(mappedEntries, mappedJson, mappedData)
    while (remaining.hasNext()) {
        Preconditions.copyEntry(remaining, mappedData)
    }
    // Serialization and wrapping into a Response happen in build, using the same codec as parsing.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps a plain page of leaderboard entries under the same rules as the other two entry mappers: an
 * explicit graph error for missing data, a required data array, per-entry rebuilding and
 * carried-over top-level keys.
 */
internal fun mapGetEntriesResponse(response: Response): Response {
    // The non-success guard runs before anything touches response.data.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // Missing data is reported as a ProviderGraphAPIError, not through missingDataError.
    val dataString = response.data
            ?: return Preconditions.errorResponse(Response.Companion, ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // The data key must exist; its absence is reported as "Invalid data format".
    val dataElement = mappedJson["data"]
            ?: return Preconditions.errorResponse(
                Response.Companion,
                ProviderErrorCode.ProviderGraphAPIError,
                "Invalid data format"
            )
    val data = JsonCasts.asJsonArray(dataElement)
    // Filled in the same order as the input array.
    val mappedEntries: ArrayList<JsonObject> = ArrayListFactory.create(data)
    val iterator = data.iterator()
    while (iterator.hasNext()) {
        val entry = CommonUtils.nextObject(iterator)
        val displayScore =
            CommonUtils.getString("display_score", entry)
        // A present extra_data_base64 string takes priority over extra_data.
        val extraDataBase64 = entry["extra_data_base64"]?.let { element ->
            CommonUtils.asString(element)
        }
        // Falls back to copying the extra_data elements only when the base64 field gives null.
        val extraData: Any? = extraDataBase64
                ?: entry["extra_data"]?.let { element ->
                    val array = JsonCasts.asJsonArray(element)
                    val values: ArrayList<JsonElement> = ArrayList()
                    val valuesIterator = array.iterator()
                    while (valuesIterator.hasNext()) {
                        CommonUtils.addNextElement(values, valuesIterator)
                    }
                    values
                }
        // The entry id is written under id only when getString returns a value.
        val entryId = CommonUtils.getString("id", entry)
        val rank = CommonUtils.getRank(entry)
        val score = CommonUtils.getString("score", entry)
        val timestamp = CommonUtils.getNullableString("timestamp", entry)
        val user = CommonUtils.getObject("user", entry)

        // display_score is placed first; every later key is conditional.
        val mappedEntry = JsonBuilder.create(displayScore, "display_score").apply {
            if (extraData is String) {
                // The decoded byte count sets both the list capacity and the loop bound, so the
                // array length equals the number of decoded bytes.
                val bytes = Preconditions.decodeBase64(extraData)
                val length = bytes.size
                val byteValues: ArrayList<JsonElement> = ArrayList(length)
                for (i in 0 until length) {
                    CommonUtils.addByte(byteValues, bytes, i)
                }
                // Decoded bytes are stored as a JSON array, replacing the string form in the
                // output.
                put("extra_data_base64", JsonArray(byteValues))
            } else if (extraData is ArrayList<*>) {
                // Non-JsonElement items are filtered out before the array is built; the key is the
                // same as in the decoded case.
                put("extra_data_base64", JsonArray(extraData.filterIsInstance<JsonElement>()))
            }

            if (entryId != null) JsonFields.putString(this, "id", entryId)
            // A missing rank is left out.
            if (rank != null) put("rank", JsonPrimitive(rank))
            if (score != null) JsonFields.putString(this, "score", score)
            if (timestamp != null) JsonFields.putString(this, "timestamp", timestamp)

            // A null user means no user key; otherwise its entries are copied into a new object.
            if (user != null) {
                val fields = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, fields)
                }
                JsonBuilder.putObject("user", fields, this)
            }
        }
        JsonBuilder.addToList(mappedEntries, mappedEntry)
    }
    // Wrap the mapped entries and carry over the other top-level fields
    val mappedData = JsonBuilder.empty()
    // Top-level keys other than the mapped list are carried over by draining the returned
    // iterator.
    val remaining = JsonBuilder.putData(mappedEntries, mappedJson, mappedData)
    while (remaining.hasNext()) {
        Preconditions.copyEntry(remaining, mappedData)
    }
    // Returns the serialized result built with the parsing codec.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps a list of challenges. Each element of the data array becomes one challenge object with the
 * same keys and order as the single-challenge mappers. The finished list is then wrapped together
 * with the remaining top-level keys of the body.
 */
internal fun mapGetListResponse(response: Response): Response {
    // Error responses are returned untouched, and other non-success kinds are thrown.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // Uses the graph API error with "No data returned." when data is null.
    val dataString = response.data
            ?: return Preconditions.errorResponse(Response.Companion, ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // A body lacking data is rejected as "Invalid data format" before any challenge is mapped.
    val dataElement = mappedJson["data"]
            ?: return Preconditions.errorResponse(
                Response.Companion,
                ProviderErrorCode.ProviderGraphAPIError,
                "Invalid data format"
            )
    val data = JsonCasts.asJsonArray(dataElement)
    // One mapped challenge is appended here per element of the data array.
    val mappedChallenges: ArrayList<JsonObject> = ArrayListFactory.create(data)
    val iterator = data.iterator()
    while (iterator.hasNext()) {
        // The current challenge is taken as an object; nextObject also moves the outer iterator.
        val challenge = CommonUtils.nextObject(iterator)
        val creationType =
            CommonUtils.getString("creation_type", challenge)
        val description = CommonUtils.getString("description", challenge)
        val endDate = CommonUtils.getString("end_date", challenge)
        val id = CommonUtils.getString("id", challenge)
        // Read from the current challenge, not from the top-level body; a missing key leaves only
        // this challenge's invited users null.
        val invitedUsersElement = challenge["invited_users"]
        val invitedUsers: ArrayList<JsonObject>? = if (invitedUsersElement is JsonArray) {
            val users: ArrayList<JsonObject> = ArrayList()
            // Named usersIterator because the outer loop's iterator is still in use; reusing the
            // name would shadow it inside this block.
            val usersIterator = invitedUsersElement.iterator()
            while (usersIterator.hasNext()) {
                CommonUtils.addNextObject(users, usersIterator)
            }
            users
        } else if (invitedUsersElement is JsonObject) {
            // An edge wrapper that yields nothing leaves invited users null for this challenge
            // only.
            CommonUtils.unwrapGraphEdgeOrNull(invitedUsersElement)?.let { edge ->
                val array = JsonCasts.asJsonArray(edge)
                val users: ArrayList<JsonObject> = ArrayList()
                val usersIterator = array.iterator()
                while (usersIterator.hasNext()) {
                    CommonUtils.addNextObject(users, usersIterator)
                }
                users
            }
        } else null
        // The leaderboard is read per challenge as a nested object.
        val leaderBoard = CommonUtils.getObject("leaderboard", challenge)
        val participantsElement = challenge["participants"]
        // Participants accept the same array or edge-wrapped shapes; anything else gives null.
        val participants: ArrayList<JsonObject>? = if (participantsElement is JsonArray) {
            val users: ArrayList<JsonObject> = ArrayList()
            val usersIterator = participantsElement.iterator()
            while (usersIterator.hasNext()) {
                CommonUtils.addNextObject(users, usersIterator)
            }
            users
        } else if (participantsElement is JsonObject) {
            CommonUtils.unwrapGraphEdgeOrNull(participantsElement)?.let { edge ->
                val array = JsonCasts.asJsonArray(edge)
                val users: ArrayList<JsonObject> = ArrayList()
                val usersIterator = array.iterator()
                while (usersIterator.hasNext()) {
                    CommonUtils.addNextObject(users, usersIterator)
                }
                users
            }
        } else null
        // start_date is converted from the raw element; an absent key gives null and no start_date
        // key.
        val startDate = challenge["start_date"]?.let { CommonUtils.asString(it) }
        val title = CommonUtils.getNullableString("title", challenge)
        val visibility = CommonUtils.getString("visibility", challenge)

        // Each challenge starts from its own creation_type and collects the other keys in the
        // fixed order. A null field affects only this challenge, not its neighbours.
        val mappedChallenge = JsonBuilder.create(creationType, "creation_type").apply {
            if (description != null) JsonFields.putString(this, "description", description)
            if (endDate != null) JsonFields.putString(this, "end_date", endDate)
            if (id != null) JsonFields.putString(this, "id", id)

            // Invited users are rebuilt one by one into new objects; an empty list still gives an
            // empty array.
            if (invitedUsers != null) {
                val fields: ArrayList<JsonObject> = ArrayList()
                val usersIterator = invitedUsers.iterator()
                while (usersIterator.hasNext()) {
                    val user = usersIterator.next()
                    val field = JsonBuilder.empty()
                    val entries = CommonUtils.entryIterator(user)
                    while (entries.hasNext()) {
                        JsonBuilder.putNextEntry(entries, field)
                    }
                    JsonBuilder.addToList(fields, field)
                }
                JsonBuilder.putList("invited_users", fields, this)
            }

            // A present leaderboard is copied key by key into a new nested object.
            if (leaderBoard != null) {
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(leaderBoard)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.putObject("leaderboard", field, this)
            }

            // Participants are rebuilt the same way as invited users.
            if (participants != null) {
                val fields: ArrayList<JsonObject> = ArrayList()
                val usersIterator = participants.iterator()
                while (usersIterator.hasNext()) {
                    val user = usersIterator.next()
                    val field = JsonBuilder.empty()
                    val entries = CommonUtils.entryIterator(user)
                    while (entries.hasNext()) {
                        JsonBuilder.putNextEntry(entries, field)
                    }
                    JsonBuilder.addToList(fields, field)
                }
                JsonBuilder.putList("participants", fields, this)
            }

            if (startDate != null) JsonFields.putString(this, "start_date", startDate)
            if (title != null) JsonFields.putString(this, "title", title)
            if (visibility != null) JsonFields.putString(this, "visibility", visibility)
        }
        // Challenges are appended in input order, so the output list matches the provider's
        // ordering.
        JsonBuilder.addToList(mappedChallenges, mappedChallenge)
    }
    // Wrap the mapped challenges and carry over the other top-level fields
    val mappedData = JsonBuilder.empty()
    // The mapped list is placed first, then every remaining top-level entry is copied over until
    // the iterator is exhausted.
    val remaining = JsonBuilder.putData(mappedChallenges, mappedJson, mappedData)
    while (remaining.hasNext()) {
        Preconditions.copyEntry(remaining, mappedData)
    }
    // Serializes the wrapped list with the parsing codec and returns it.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps a single fetched challenge into the same object shape as mapCreateResponse. It reads the
 * same keys from the top level of the body and drops any others.
 */
internal fun mapGetResponse(response: Response): Response {
    // Non-success results bypass mapping: Error returns as is, and any other kind throws.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // A null data string returns the missing-data error instead of an empty object.
    val dataString = response.data ?: return Preconditions.missingDataError()
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // Each field is read from the top-level body; a null result omits its key from the output.
    val creationType = CommonUtils.getString("creation_type", mappedJson)
    val description = CommonUtils.getString("description", mappedJson)
    val endDate = CommonUtils.getString("end_date", mappedJson)
    val id = CommonUtils.getString("id", mappedJson)
    // Absent invited_users gives null here and leads to a null list.
    val invitedUsersElement = mappedJson["invited_users"]
    // An array is walked directly, an object is unwrapped as a graph edge, and anything else gives
    // null.
    val invitedUsers: ArrayList<JsonObject>? = if (invitedUsersElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = invitedUsersElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (invitedUsersElement is JsonObject) {
        // If the edge wrapper gives nothing, the list remains null and the key is omitted.
        CommonUtils.unwrapGraphEdgeOrNull(invitedUsersElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // Read as a nested object and rebuilt below when present.
    val leaderBoard = CommonUtils.getObject("leaderboard", mappedJson)
    val participantsElement = mappedJson["participants"]
    // Same shape handling as invited users.
    val participants: ArrayList<JsonObject>? = if (participantsElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = participantsElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (participantsElement is JsonObject) {
        CommonUtils.unwrapGraphEdgeOrNull(participantsElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // Only an absent start_date short-circuits; a present element is converted by asString.
    val startDate = mappedJson["start_date"]?.let { CommonUtils.asString(it) }
    val title = CommonUtils.getNullableString("title", mappedJson)
    val visibility = CommonUtils.getString("visibility", mappedJson)
    // Starts from creation_type; later keys follow in the fixed order and only when non-null.
    val mappedData = JsonBuilder.create(creationType, "creation_type").apply {
        if (description != null) JsonFields.putString(this, "description", description)
        if (endDate != null) JsonFields.putString(this, "end_date", endDate)
        if (id != null) JsonFields.putString(this, "id", id)
        // Every invited user becomes a new object built from its entries; an empty list still
        // yields the key.
        if (invitedUsers != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = invitedUsers.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("invited_users", fields, this)
        }
        // The leaderboard is copied entry by entry into a new object.
        if (leaderBoard != null) {
            val field = JsonBuilder.empty()
            val entries = CommonUtils.entryIterator(leaderBoard)
            while (entries.hasNext()) {
                JsonBuilder.putNextEntry(entries, field)
            }
            JsonBuilder.putObject("leaderboard", field, this)
        }
        // Participants are rebuilt like invited users and attached under participants.
        if (participants != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = participants.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("participants", fields, this)
        }
        if (startDate != null) JsonFields.putString(this, "start_date", startDate)
        if (title != null) JsonFields.putString(this, "title", title)
        if (visibility != null) JsonFields.putString(this, "visibility", visibility)
    }
    // Returns the serialized single challenge.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps the reply to inviting users into the standard single-challenge object, with the same key
 * list and order as mapCreateResponse.
 */
internal fun mapInviteUsersResponse(response: Response): Response {
    // Error results are passed back as they are, and any other non-success kind is thrown.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // No data means the missing-data error is returned and nothing is parsed.
    val dataString = response.data ?: return Preconditions.missingDataError()
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // Every field may be null; each null later means the key is left out.
    val creationType = CommonUtils.getString("creation_type", mappedJson)
    val description = CommonUtils.getString("description", mappedJson)
    val endDate = CommonUtils.getString("end_date", mappedJson)
    val id = CommonUtils.getString("id", mappedJson)
    // A missing invited_users key leaves the list null.
    val invitedUsersElement = mappedJson["invited_users"]
    // Accepts a bare array or an edge-wrapped object; any other value leaves invited users null.
    val invitedUsers: ArrayList<JsonObject>? = if (invitedUsersElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = invitedUsersElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (invitedUsersElement is JsonObject) {
        // A wrapper that does not unwrap keeps the list null, so no empty array is emitted.
        CommonUtils.unwrapGraphEdgeOrNull(invitedUsersElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // The leaderboard is read as one nested object.
    val leaderBoard = CommonUtils.getObject("leaderboard", mappedJson)
    val participantsElement = mappedJson["participants"]
    // Participants follow the same two accepted shapes.
    val participants: ArrayList<JsonObject>? = if (participantsElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = participantsElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (participantsElement is JsonObject) {
        CommonUtils.unwrapGraphEdgeOrNull(participantsElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // start_date goes through asString when present and is skipped when absent.
    val startDate = mappedJson["start_date"]?.let { CommonUtils.asString(it) }
    val title = CommonUtils.getNullableString("title", mappedJson)
    val visibility = CommonUtils.getString("visibility", mappedJson)
    // The output object begins with creation_type, and the other keys follow conditionally.
    val mappedData = JsonBuilder.create(creationType, "creation_type").apply {
        if (description != null) JsonFields.putString(this, "description", description)
        if (endDate != null) JsonFields.putString(this, "end_date", endDate)
        if (id != null) JsonFields.putString(this, "id", id)
        // Invited users are each rebuilt into a fresh object and gathered into a new list.
        if (invitedUsers != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = invitedUsers.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("invited_users", fields, this)
        }
        // When present, the leaderboard is copied into a new nested object.
        if (leaderBoard != null) {
            val field = JsonBuilder.empty()
            val entries = CommonUtils.entryIterator(leaderBoard)
            while (entries.hasNext()) {
                JsonBuilder.putNextEntry(entries, field)
            }
            JsonBuilder.putObject("leaderboard", field, this)
        }
        // Participants are rebuilt one by one in input order.
        if (participants != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = participants.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("participants", fields, this)
        }
        if (startDate != null) JsonFields.putString(this, "start_date", startDate)
        if (title != null) JsonFields.putString(this, "title", title)
        if (visibility != null) JsonFields.putString(this, "visibility", visibility)
    }
    // The mapped object is serialized with the parsing codec and returned.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps the reply to joining a challenge into the standard single-challenge object; keys outside
 * the fixed list are not carried over.
 */
internal fun mapJoinResponse(response: Response): Response {
    // Guard: an Error passes through unchanged, and any other non-success kind throws.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // Returns the missing-data error when data is null, before parsing.
    val dataString = response.data ?: return Preconditions.missingDataError()
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // All top-level fields are read first; a null from any reader omits that key.
    val creationType = CommonUtils.getString("creation_type", mappedJson)
    val description = CommonUtils.getString("description", mappedJson)
    val endDate = CommonUtils.getString("end_date", mappedJson)
    val id = CommonUtils.getString("id", mappedJson)
    // Absent key gives null and no invited users.
    val invitedUsersElement = mappedJson["invited_users"]
    // An array is read directly and an object is unwrapped first; a JSON null or a scalar gives
    // null.
    val invitedUsers: ArrayList<JsonObject>? = if (invitedUsersElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = invitedUsersElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (invitedUsersElement is JsonObject) {
        // No edge inside the wrapper means no invited_users key in the output.
        CommonUtils.unwrapGraphEdgeOrNull(invitedUsersElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // Nested leaderboard object, rebuilt below when non-null.
    val leaderBoard = CommonUtils.getObject("leaderboard", mappedJson)
    val participantsElement = mappedJson["participants"]
    // Same array-or-edge rule as invited users.
    val participants: ArrayList<JsonObject>? = if (participantsElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = participantsElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (participantsElement is JsonObject) {
        CommonUtils.unwrapGraphEdgeOrNull(participantsElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // start_date is present only if the key exists and asString gives a value.
    val startDate = mappedJson["start_date"]?.let { CommonUtils.asString(it) }
    val title = CommonUtils.getNullableString("title", mappedJson)
    val visibility = CommonUtils.getString("visibility", mappedJson)
    // Seeded with creation_type; each later key is written only when its value is non-null.
    val mappedData = JsonBuilder.create(creationType, "creation_type").apply {
        if (description != null) JsonFields.putString(this, "description", description)
        if (endDate != null) JsonFields.putString(this, "end_date", endDate)
        if (id != null) JsonFields.putString(this, "id", id)
        // Each invited user is rebuilt from its entries, and an empty source still gives an empty
        // array.
        if (invitedUsers != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = invitedUsers.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("invited_users", fields, this)
        }
        // The leaderboard is copied key by key.
        if (leaderBoard != null) {
            val field = JsonBuilder.empty()
            val entries = CommonUtils.entryIterator(leaderBoard)
            while (entries.hasNext()) {
                JsonBuilder.putNextEntry(entries, field)
            }
            JsonBuilder.putObject("leaderboard", field, this)
        }
        // Participants are rebuilt in the order read.
        if (participants != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = participants.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("participants", fields, this)
        }
        if (startDate != null) JsonFields.putString(this, "start_date", startDate)
        if (title != null) JsonFields.putString(this, "title", title)
        if (visibility != null) JsonFields.putString(this, "visibility", visibility)
    }
    // Returns the built challenge serialized with the shared codec.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps the reply to leaving a challenge into the standard single-challenge object, using the same
 * fields and order as the other single-challenge mappers.
 */
internal fun mapLeaveResponse(response: Response): Response {
    // Only success responses go on; Error returns as is, and other kinds throw.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // A null data string yields the missing-data error.
    val dataString = response.data ?: return Preconditions.missingDataError()
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // Fields are read up front; a null drops the key from the result.
    val creationType = CommonUtils.getString("creation_type", mappedJson)
    val description = CommonUtils.getString("description", mappedJson)
    val endDate = CommonUtils.getString("end_date", mappedJson)
    val id = CommonUtils.getString("id", mappedJson)
    // Missing invited_users leaves the list null.
    val invitedUsersElement = mappedJson["invited_users"]
    // Array or edge-wrapped object are accepted; other values give null.
    val invitedUsers: ArrayList<JsonObject>? = if (invitedUsersElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = invitedUsersElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (invitedUsersElement is JsonObject) {
        // If unwrapping yields nothing, invited users stay null.
        CommonUtils.unwrapGraphEdgeOrNull(invitedUsersElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // Leaderboard is read as one object.
    val leaderBoard = CommonUtils.getObject("leaderboard", mappedJson)
    val participantsElement = mappedJson["participants"]
    // Participants share the two-shape rule.
    val participants: ArrayList<JsonObject>? = if (participantsElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = participantsElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (participantsElement is JsonObject) {
        CommonUtils.unwrapGraphEdgeOrNull(participantsElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // start_date is converted only when the key is present.
    val startDate = mappedJson["start_date"]?.let { CommonUtils.asString(it) }
    val title = CommonUtils.getNullableString("title", mappedJson)
    val visibility = CommonUtils.getString("visibility", mappedJson)
    // The result starts from creation_type, followed by each optional key in a fixed order.
    val mappedData = JsonBuilder.create(creationType, "creation_type").apply {
        if (description != null) JsonFields.putString(this, "description", description)
        if (endDate != null) JsonFields.putString(this, "end_date", endDate)
        if (id != null) JsonFields.putString(this, "id", id)
        // Rebuilds each invited user into a new object; empty input gives an empty array.
        if (invitedUsers != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = invitedUsers.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("invited_users", fields, this)
        }
        // The leaderboard is copied into a new object when present.
        if (leaderBoard != null) {
            val field = JsonBuilder.empty()
            val entries = CommonUtils.entryIterator(leaderBoard)
            while (entries.hasNext()) {
                JsonBuilder.putNextEntry(entries, field)
            }
            JsonBuilder.putObject("leaderboard", field, this)
        }
        // Participants are rebuilt just as invited users are.
        if (participants != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = participants.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("participants", fields, this)
        }
        if (startDate != null) JsonFields.putString(this, "start_date", startDate)
        if (title != null) JsonFields.putString(this, "title", title)
        if (visibility != null) JsonFields.putString(this, "visibility", visibility)
    }
    // Serializes and returns the mapped challenge.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Maps the reply to updating a challenge's info into the standard single-challenge object; keys
 * not in the fixed list are dropped.
 */
internal fun mapUpdateInfoResponse(response: Response): Response {
    // Non-success handling: an Error is returned untouched, and anything else throws.
    if (!Preconditions.isSuccess(response)) {
        if (response !is Response.Error) throw ExceptionFactory.unexpectedResponse()
        return response
    }
    // A null data string short-circuits to the missing-data error.
    val dataString = response.data ?: return Preconditions.missingDataError()
    val json = JsonCodec.DEFAULT.json
    val mappedJson = CommonUtils.parseJson(dataString, json)
    // Each field is read once; a null means the key is omitted.
    val creationType = CommonUtils.getString("creation_type", mappedJson)
    val description = CommonUtils.getString("description", mappedJson)
    val endDate = CommonUtils.getString("end_date", mappedJson)
    val id = CommonUtils.getString("id", mappedJson)
    // An absent invited_users key results in a null list.
    val invitedUsersElement = mappedJson["invited_users"]
    // An array is consumed directly, an object goes through graph-edge unwrapping, and anything
    // else gives null.
    val invitedUsers: ArrayList<JsonObject>? = if (invitedUsersElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = invitedUsersElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (invitedUsersElement is JsonObject) {
        // A wrapper yielding no edge keeps invited users null.
        CommonUtils.unwrapGraphEdgeOrNull(invitedUsersElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // Leaderboard is read as a nested object.
    val leaderBoard = CommonUtils.getObject("leaderboard", mappedJson)
    val participantsElement = mappedJson["participants"]
    // Participants use the same shape handling.
    val participants: ArrayList<JsonObject>? = if (participantsElement is JsonArray) {
        val users: ArrayList<JsonObject> = ArrayList()
        val iterator = participantsElement.iterator()
        while (iterator.hasNext()) {
            CommonUtils.addNextObject(users, iterator)
        }
        users
    } else if (participantsElement is JsonObject) {
        CommonUtils.unwrapGraphEdgeOrNull(participantsElement)?.let { edge ->
            val array = JsonCasts.asJsonArray(edge)
            val users: ArrayList<JsonObject> = ArrayList()
            val iterator = array.iterator()
            while (iterator.hasNext()) {
                CommonUtils.addNextObject(users, iterator)
            }
            users
        }
    } else null
    // start_date is read from the raw element when present.
    val startDate = mappedJson["start_date"]?.let { CommonUtils.asString(it) }
    val title = CommonUtils.getNullableString("title", mappedJson)
    val visibility = CommonUtils.getString("visibility", mappedJson)
    // creation_type starts the object, and the remaining keys follow in order when non-null.
    val mappedData = JsonBuilder.create(creationType, "creation_type").apply {
        if (description != null) JsonFields.putString(this, "description", description)
        if (endDate != null) JsonFields.putString(this, "end_date", endDate)
        if (id != null) JsonFields.putString(this, "id", id)
        // Each invited user is copied into a new object; an empty list still produces the key.
        if (invitedUsers != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = invitedUsers.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("invited_users", fields, this)
        }
        // Leaderboard entries are copied into a fresh nested object.
        if (leaderBoard != null) {
            val field = JsonBuilder.empty()
            val entries = CommonUtils.entryIterator(leaderBoard)
            while (entries.hasNext()) {
                JsonBuilder.putNextEntry(entries, field)
            }
            JsonBuilder.putObject("leaderboard", field, this)
        }
        // Participants are rebuilt in input order.
        if (participants != null) {
            val fields: ArrayList<JsonObject> = ArrayList()
            val iterator = participants.iterator()
            while (iterator.hasNext()) {
                val user = iterator.next()
                val field = JsonBuilder.empty()
                val entries = CommonUtils.entryIterator(user)
                while (entries.hasNext()) {
                    JsonBuilder.putNextEntry(entries, field)
                }
                JsonBuilder.addToList(fields, field)
            }
            JsonBuilder.putList("participants", fields, this)
        }
        if (startDate != null) JsonFields.putString(this, "start_date", startDate)
        if (title != null) JsonFields.putString(this, "title", title)
        if (visibility != null) JsonFields.putString(this, "visibility", visibility)
    }
    // Returns the serialized update result.
    return JsonBuilder.build(json, mappedData)
}

/**
 * Exposes CommonUtils.unwrapGraphEdge under this package. Its return type is non-null, unlike the
 * unwrapGraphEdgeOrNull variant the mappers call, so the case of an element holding no edge is
 * decided inside the helper.
 */
internal fun unwrapGraphApiEdge(element: JsonElement): JsonElement {
    return CommonUtils.unwrapGraphEdge(element)
}
