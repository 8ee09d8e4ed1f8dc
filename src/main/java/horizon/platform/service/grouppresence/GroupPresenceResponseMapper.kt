/*
 * Reshapes raw Graph API JSON bodies from the group presence calls into flatter forms for clients.
 * Each mapper passes an Error response through unchanged. For a Success it decodes the body into a
 * JsonObject, builds a new object with the kotlinx.serialization builders, and encodes that as the
 * new Success body. unwrapGraphApiEdge is the shared step that turns nested {"edges":[{"node":…}]}
 * connections into plain arrays. Malformed JSON and unexpected shapes throw instead of returning
 * an Error, and the provider's try/catch blocks turn those exceptions into internal-error
 * responses.
 */
package horizon.platform.service.grouppresence

import app.broadcast.ProviderErrorCode

import horizon.platform.service.provider.binding.Response

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

fun mapSendInvitesResponse(response: Response): Response =
  when (response) {
    is Response.Success -> {
      // A Success with no body stays a Success with a null body. The two mappers below instead
      // turn a missing body into a ProviderGraphAPIError.
      val json =
          response.data?.let { Json.decodeFromString<JsonObject>(it) }
              ?: return Response.Success(null)

      // "invites" is either the array itself or an object holding the array in its "data" field
      val invitesElement: JsonElement? = json["invites"]

      // Any other shape, including a missing "invites" key or a JSON null, leaves invitesArray
      // null.
      val invitesArray =
          when (invitesElement) {
            is JsonArray -> invitesElement
            is JsonObject -> invitesElement["data"]?.jsonArray
            else -> null
          }

      val mapped =
          buildJsonObject {
            // Only "invites" is carried over and every other top-level field is dropped. When no
            // array was found, the encoded result is the empty object {}.
            if (invitesArray != null) {
              put(
                  "invites",
                  buildJsonArray {
                    // For example, {"invites":{"data":[{"id":"7","recipient":{"id":"9"}}]}}
                    // becomes {"invites":[{"id":"7","recipient":{"id":"9"}}]}. An entry that is
                    // not an object makes jsonObject throw.
                    invitesArray.forEach { entry ->
                      val invite = entry.jsonObject
                      // Every field of an invite goes through unwrapGraphApiEdge, so connections
                      // nested anywhere inside it also become arrays.
                      add(
                          buildJsonObject { invite.forEach { (k, v) -> put(k, unwrapGraphApiEdge(v)) } }
                      )
                    }
                  },
              )
            }
          }
      Response.Success(Json.encodeToString(mapped))
    }
    is Response.Error -> response
  }

fun mapGetInvitableUsersResponse(response: Response): Response =
  when (response) {
    is Response.Success -> {
      val raw =
          response.data
              ?: return Response.Error(
                  errorCode = ProviderErrorCode.ProviderGraphAPIError.code,
                  errorMessage = "No data returned.",
              )
      // Malformed JSON, or a body that is not an object, throws here rather than returning an
      // Error.
      val json = Json.decodeFromString<JsonObject>(raw)
      // A body without "data" is reported as a Graph API error. A "data" that is present but is
      // not an array passes this check and throws at jsonArray below.
      val dataEl = json["data"] ?: return Response.Error(
              ProviderErrorCode.ProviderGraphAPIError.code, "Invalid data format"
          )

      val mapped =
          buildJsonObject {
            // Keep the other top-level fields; "data" is replaced by the mapped users
            json.forEach { (key, value) -> put(key, value) }
            // JsonObjectBuilder.put with an existing key replaces the value, so "data" swaps the
            // copied raw array for the mapped one while the other copied fields remain.
            put("data", buildJsonArray {
              for (user in dataEl.jsonArray) {
                add(
                    buildJsonObject {
                      // display_name is always written: the put overload taking String? stores
                      // JSON null when getStringOrNull yields null. The fields below are left out
                      // entirely in that case.
                      put("display_name", user.jsonObject.getStringOrNull("display_name"))

                      // Only the listed user fields survive the mapping, and any other field Graph
                      // returns is dropped.
                      user.jsonObject.getStringOrNull("id")?.let { put("id", it) }
                      user.jsonObject.getStringOrNull("profile_url")?.let { put("profile_url", it) }
                      user.jsonObject.getStringOrNull("alias")?.let { put("alias", it) }
                      user.jsonObject.getStringOrNull("presence")?.let { put("presence", it) }
                      user.jsonObject.getStringOrNull("presence_deeplink_message")?.let { put("presence_deeplink_message", it) }
                      user.jsonObject.getStringOrNull("presence_destination_api_name")?.let { put("presence_destination_api_name", it) }
                      user.jsonObject.getStringOrNull("presence_lobby_session_id")?.let { put("presence_lobby_session_id", it) }
                      user.jsonObject.getStringOrNull("presence_match_session_id")?.let { put("presence_match_session_id", it) }
                      user.jsonObject.getStringOrNull("presence_status")?.let { put("presence_status", it) }
                      user.jsonObject.getStringOrNull("profile_url_small")?.let { put("profile_url_small", it) }
                    }
                )
              }
            })
          }

      Response.Success(Json.encodeToString(mapped))
    }
    is Response.Error -> response
  }

fun mapGetSentInvitesResponse(response: Response): Response =
  when (response) {
    is Response.Success -> {
      val raw =
          response.data
              ?: return Response.Error(
                  errorCode = ProviderErrorCode.ProviderGraphAPIError.code,
                  errorMessage = "No data returned.",
              )
      val json = Json.decodeFromString<JsonObject>(raw)
      val dataEl = json["data"] ?: return Response.Error(
              ProviderErrorCode.ProviderGraphAPIError.code, "Invalid data format"
          )

      val mapped =
          buildJsonObject {
            // Keep the other top-level fields; "data" is replaced by the mapped invites
            json.forEach { (key, value) -> put(key, value) }
            put("data", buildJsonArray {
              for (invite in dataEl.jsonArray) {
                add(
                    buildJsonObject {
                      // destination and recipient are rebuilt with each field edge-unwrapped. When
                      // getObject yields null the key is left out of the mapped invite.
                      invite.jsonObject.getObject("destination")?.let { destination ->
                        put("destination", buildJsonObject { destination.forEach { (k, v) -> put(k, unwrapGraphApiEdge(v)) } })
                      }

                      invite.jsonObject.getStringOrNull("id")?.let { put("id", it) }
                      // is_active is copied as a JSON boolean, while the other scalar fields are
                      // copied as strings.
                      invite.jsonObject.getBooleanOrNull("is_active")?.let { put("is_active", it) }
                      invite.jsonObject.getStringOrNull("lobby_session_id")?.let { put("lobby_session_id", it) }
                      invite.jsonObject.getStringOrNull("match_session_id")?.let { put("match_session_id", it) }

                      invite.jsonObject.getObject("recipient")?.let { recipient ->
                        put("recipient", buildJsonObject { recipient.forEach { (k, v) -> put(k, unwrapGraphApiEdge(v)) } })
                      }
                    }
                )
              }
            })
          }
      Response.Success(Json.encodeToString(mapped))
    }
    is Response.Error -> response
  }

/**
 * Removes Graph API edge wrappers.
 *
 * ```
 * {"edges": [{"node": {"id": "123"}}]} -> [{"id": "123"}]
 * ```
 */
fun unwrapGraphApiEdge(element: JsonElement): JsonElement =
    when (element) {
      is JsonObject ->
          if ("edges" in element) element["edges"]!!.jsonArray.map { edge -> edge.jsonObject["node"]!! }
              .let { JsonArray(it) }
          else buildJsonObject { element.forEach { (k, v) -> put(k, unwrapGraphApiEdge(v)) } }
      is JsonArray -> JsonArray(element.map { unwrapGraphApiEdge(it) })
      else -> element
    }
