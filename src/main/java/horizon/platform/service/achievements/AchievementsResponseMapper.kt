/*
 * Rewrites achievement progress responses into a flatter shape. For a Success, the data string is
 * parsed, each entry in the top-level "data" array is rebuilt from its progress fields, and the
 * result is wrapped again with Response.fromMap. Error responses pass through untouched. Null
 * data, or a body without a "data" key, becomes a Graph API provider error instead.
 */
package horizon.platform.service.achievements

import app.broadcast.JsonCodec
import app.broadcast.ProviderErrorCode
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

// Flattens each progress entry (taking "api_name" out of its "definition") and
// returns the body with "data" replaced by the flattened entries.
fun mapGetAllProgressResponse(response: Response): Response =
  when (response) {
    is Response.Success -> {
        val res = response.data
        // A Success carrying null data becomes an error rather than being passed on.
        if (res == null) {
            Response.commonProviderError(ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
        } else {
          val json = JsonCodec.json
          // parseToJsonElement throws on malformed JSON, and jsonObject throws if the top level is
          // not an object; nothing here catches either.
          val body = json.parseToJsonElement(res).jsonObject
          // A missing "data" key gives null and the error below, but a "data" value that is not an
          // array throws instead.
          val elem = body["data"]?.jsonArray
          if (elem == null) {
            Response.commonProviderError(ProviderErrorCode.ProviderGraphAPIError, "Invalid data format")
          } else {
            // Example:
            // {"count_progress":3,"is_unlocked":true,"definition":{"api_name":"first_win"}}
            // becomes
            // {"bitfield_progress":null,"count_progress":"3","is_unlocked":true,"api_name":"first_win"}.
            val data = elem.map { item ->
              val element = item.jsonObject
              val bitfield = element["bitfield_progress"]?.let { value -> value.jsonPrimitive.content }
              // content turns a number into its text, so a count of 3 is written back as the
              // string "3".
              val progress = element["count_progress"]?.let { value -> value.jsonPrimitive.content }
              // boolean throws if is_unlocked is not a true or false literal.
              val unlocked = element["is_unlocked"]?.let { value -> value.jsonPrimitive.boolean }
              // The name is read from inside the nested definition; with no definition or no
              // api_name in it, name stays null and the key is left out.
              val name = element["definition"]?.let { value -> value.jsonObject["api_name"]?.let { apiName -> apiName.jsonPrimitive.content }
            }
              val unlockTime = element["unlock_time"]?.let { value -> value.jsonPrimitive.content }
              buildJsonObject {
                // bitfield_progress is always written, as JSON null when absent, while the other
                // fields are added only when present.
                put("bitfield_progress", bitfield)
                if (progress != null) put("count_progress", progress)
                if (unlocked != null) put("is_unlocked", unlocked)
                if (name != null) put("api_name", name)
                if (unlockTime != null) put("unlock_time", unlockTime)
              }
          }
            // The flattened array goes in first, then every other top-level key is copied
            // unchanged, so only "data" is rewritten.
            val map = buildJsonObject {
              put("data", JsonArray(data))
              body.forEach { (key, value) -> if (key != "data") put(key, value) }
            }
            Response.fromMap(json, map)
        }
      }
    }
    is Response.Error -> response
  }

// Same mapping as mapGetAllProgressResponse.
fun mapGetProgressByNameResponse(response: Response): Response =
  when (response) {
    is Response.Success -> {
      // This body mirrors mapGetAllProgressResponse step for step, so the two outputs stay
      // identical only while both are edited together.
      val res = response.data
      if (res == null) {
        Response.commonProviderError(ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
      } else {
        val json = JsonCodec.json
        val body = json.parseToJsonElement(res).jsonObject
        val elem = body["data"]?.jsonArray
        if (elem == null) {
          Response.commonProviderError(ProviderErrorCode.ProviderGraphAPIError, "Invalid data format")
        } else {
          val data = elem.map { item ->
            val element = item.jsonObject
            val bitfield = element["bitfield_progress"]?.let { value -> value.jsonPrimitive.content }
            val progress = element["count_progress"]?.let { value -> value.jsonPrimitive.content }
            val unlocked = element["is_unlocked"]?.let { value -> value.jsonPrimitive.boolean }
            val name = element["definition"]?.let { value -> value.jsonObject["api_name"]?.let { apiName -> apiName.jsonPrimitive.content }
          }
            val unlockTime = element["unlock_time"]?.let { value -> value.jsonPrimitive.content }
            buildJsonObject {
              put("bitfield_progress", bitfield)
              if (progress != null) put("count_progress", progress)
              if (unlocked != null) put("is_unlocked", unlocked)
              if (name != null) put("api_name", name)
              if (unlockTime != null) put("unlock_time", unlockTime)
            }
          }
          val map = buildJsonObject {
            put("data", JsonArray(data))
            body.forEach { (key, value) -> if (key != "data") put(key, value) }
          }
          Response.fromMap(json, map)
        }
      }
    }
    is Response.Error -> response
  }

/**
 * Returns the object under "node", else the one under "edge", else the element itself; jsonObject
 * throws if the element or the chosen child is not an object.
 */
private fun JsonElement.unwrapGraphApiEdge(): JsonElement {
  return this.jsonObject["node"]?.jsonObject
      ?: this.jsonObject["edge"]?.jsonObject
      ?: this
}
