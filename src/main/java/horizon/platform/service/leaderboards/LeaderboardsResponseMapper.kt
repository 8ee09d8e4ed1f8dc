/*
 * Reshapes the JSON body of a successful leaderboard response so that every element of its data
 * array carries a normalised set of entry fields, and passes error responses through unchanged.
 * Each public mapper parses the body text and maps the data array entry by entry. It then builds a
 * new top-level object with the mapped array first and every other top-level key copied as it was,
 * and encodes that object back to a string. The three mappers run identical steps, keep no shared
 * state and can be called in any order.
 */
package horizon.platform.service.leaderboards

import android.util.Base64
import app.broadcast.ProviderErrorCode
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

// Returns the node wrapped by a Graph API edge
private fun unwrapGraphApiEdge(edge: JsonElement): JsonElement = edge.jsonObject.getValue("node")

/**
 * Returns a new Success whose body holds the mapped entries, or a ProviderGraphAPIError response
 * when the body is null or has no data key; malformed JSON, a non-object body, a non-array data
 * value or invalid base64 throw from the JSON and Base64 libraries instead of producing an error
 * Response.
 */
fun mapGetEntriesAfterRankResponse(serviceResponse: Response): Response {
  return when (serviceResponse) {
    is Response.Success -> {
      val responseString = serviceResponse.data
      if (responseString == null) {
        return Response.commonProviderError(
            ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
      }

      val responseJson = Json.parseToJsonElement(responseString).jsonObject
      val entries =
          responseJson["data"]
              ?: return Response.commonProviderError(
                  ProviderErrorCode.ProviderGraphAPIError, "Invalid data format")
      val mappedEntries =
          entries.jsonArray.map { element ->
            val entry = element.jsonObject
            // contentOrNull turns a JSON null into Kotlin null and any other primitive into its
            // text, so a numeric display_score of 12 is written back as the string "12"; an object
            // or array here throws.
            val displayScore = entry["display_score"]?.jsonPrimitive?.contentOrNull
            // extra_data is only read when extra_data_base64 is missing
            val extraData: Any? =
                entry["extra_data_base64"]?.jsonPrimitive?.contentOrNull
                    ?: entry["extra_data"]?.jsonArray?.let { extraDataArray ->
                      val extraDataList = ArrayList<JsonElement>()
                      // The copy keeps the array's element order, and elements are passed on
                      // without inspection, so they need not be numbers.
                      for (item in extraDataArray) {
                        extraDataList.add(item)
                      }
                      JsonArray(extraDataList)
                    }
            val id = entry["id"]?.jsonPrimitive?.contentOrNull
            // intOrNull yields 5 for both 5 and "5", but null for 3.5, for text, or for a value
            // outside the Int range, and that null is then written as JSON null.
            val rank = entry["rank"]?.jsonPrimitive?.intOrNull
            val score = entry["score"]?.jsonPrimitive?.contentOrNull
            val supplementaryMetric = entry["supplementary_metric"]?.jsonObject
            val timestamp = entry["timestamp"]?.jsonPrimitive?.content
            val user = entry["user"]?.jsonObject
            // display_score and rank are always written, as JSON null when unknown, whereas id,
            // score, timestamp, supplementary_metric, user and extra_data_base64 are left out
            // entirely when their source field is absent.
            buildJsonObject {
              put("display_score", displayScore)
              // Decode extra_data_base64 into a JSON array of its bytes
              when (extraData) {
                is String ->
                    put(
                        "extra_data_base64",
                        JsonArray(
                            Base64.decode(extraData, Base64.DEFAULT).map { JsonPrimitive(it) }))
                is JsonArray -> put("extra_data_base64", extraData)
              }
              id?.let { put("id", it) }
              put("rank", rank)
              score?.let { put("score", it) }
              supplementaryMetric?.let { metric ->
                put(
                    "supplementary_metric",
                    buildJsonObject { metric.forEach { (key, value) -> put(key, value) } })
              }
              timestamp?.let { put("timestamp", it) }
              user?.let { userJson ->
                put("user", buildJsonObject { userJson.forEach { (key, value) -> put(key, value) } })
              }
            }
          }

      // buildJsonObject keeps insertion order, so data comes first in the output and the remaining
      // keys follow in their original order.
      val mappedResponseJson = buildJsonObject {
        put("data", JsonArray(mappedEntries))
        // Skipping data stops the original unmapped array from replacing the mapped one just
        // written.
        responseJson.forEach { (key, value) ->
          if (key != "data") {
            put(key, value)
          }
        }
      }
      Response.Success(Json.encodeToString(JsonObject.serializer(), mappedResponseJson))
    }
    is Response.Error -> serviceResponse
  }
}

/**
 * Runs the same steps as mapGetEntriesAfterRankResponse and gives the same output for the same
 * input.
 */
fun mapGetEntriesByIdsResponse(serviceResponse: Response): Response {
  return when (serviceResponse) {
    is Response.Success -> {
      val responseString = serviceResponse.data
      // A Success without body text is turned into an error rather than passed on, so callers
      // never get a null body from a mapped Success.
      if (responseString == null) {
        return Response.commonProviderError(
            ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
      }

      val responseJson = Json.parseToJsonElement(responseString).jsonObject
      // An empty data array is valid and yields an empty mapped array; only a missing data key
      // becomes the Invalid data format error.
      val entries =
          responseJson["data"]
              ?: return Response.commonProviderError(
                  ProviderErrorCode.ProviderGraphAPIError, "Invalid data format")
      val mappedEntries =
          entries.jsonArray.map { element ->
            val entry = element.jsonObject
            val displayScore = entry["display_score"]?.jsonPrimitive?.contentOrNull
            // extra_data is only read when extra_data_base64 is missing
            val extraData: Any? =
                entry["extra_data_base64"]?.jsonPrimitive?.contentOrNull
                    ?: entry["extra_data"]?.jsonArray?.let { extraDataArray ->
                      val extraDataList = ArrayList<JsonElement>()
                      for (item in extraDataArray) {
                        extraDataList.add(item)
                      }
                      JsonArray(extraDataList)
                    }
            val id = entry["id"]?.jsonPrimitive?.contentOrNull
            val rank = entry["rank"]?.jsonPrimitive?.intOrNull
            val score = entry["score"]?.jsonPrimitive?.contentOrNull
            val supplementaryMetric = entry["supplementary_metric"]?.jsonObject
            val timestamp = entry["timestamp"]?.jsonPrimitive?.content
            val user = entry["user"]?.jsonObject
            buildJsonObject {
              put("display_score", displayScore)
              // Decode extra_data_base64 into a JSON array of its bytes
              when (extraData) {
                is String ->
                    put(
                        "extra_data_base64",
                        JsonArray(
                            Base64.decode(extraData, Base64.DEFAULT).map { JsonPrimitive(it) }))
                is JsonArray -> put("extra_data_base64", extraData)
              }
              // When neither extra_data source exists, the when above matches nothing and the
              // output has no extra_data_base64 key.
              id?.let { put("id", it) }
              put("rank", rank)
              score?.let { put("score", it) }
              // supplementary_metric and user are rebuilt key by key into fresh objects with the
              // same contents and key order, and nested values are copied as they are.
              supplementaryMetric?.let { metric ->
                put(
                    "supplementary_metric",
                    buildJsonObject { metric.forEach { (key, value) -> put(key, value) } })
              }
              timestamp?.let { put("timestamp", it) }
              user?.let { userJson ->
                put("user", buildJsonObject { userJson.forEach { (key, value) -> put(key, value) } })
              }
            }
          }

      val mappedResponseJson = buildJsonObject {
        put("data", JsonArray(mappedEntries))
        responseJson.forEach { (key, value) ->
          if (key != "data") {
            put(key, value)
          }
        }
      }
      Response.Success(Json.encodeToString(JsonObject.serializer(), mappedResponseJson))
    }
    is Response.Error -> serviceResponse
  }
}

/**
 * Identical in steps and output to the other two mappers; a Response.Error is returned as the same
 * object and is not copied.
 */
fun mapGetEntriesResponse(serviceResponse: Response): Response {
  return when (serviceResponse) {
    is Response.Success -> {
      val responseString = serviceResponse.data
      if (responseString == null) {
        return Response.commonProviderError(
            ProviderErrorCode.ProviderGraphAPIError, "No data returned.")
      }

      // Throws on text that is not JSON or whose top level is not an object, and no error Response
      // is built for those cases, so the caller has to handle the exceptions.
      val responseJson = Json.parseToJsonElement(responseString).jsonObject
      val entries =
          responseJson["data"]
              ?: return Response.commonProviderError(
                  ProviderErrorCode.ProviderGraphAPIError, "Invalid data format")
      val mappedEntries =
          entries.jsonArray.map { element ->
            val entry = element.jsonObject
            val displayScore = entry["display_score"]?.jsonPrimitive?.contentOrNull
            // extra_data is only read when extra_data_base64 is missing
            val extraData: Any? =
                entry["extra_data_base64"]?.jsonPrimitive?.contentOrNull
                    ?: entry["extra_data"]?.jsonArray?.let { extraDataArray ->
                      val extraDataList = ArrayList<JsonElement>()
                      for (item in extraDataArray) {
                        extraDataList.add(item)
                      }
                      JsonArray(extraDataList)
                    }
            val id = entry["id"]?.jsonPrimitive?.contentOrNull
            val rank = entry["rank"]?.jsonPrimitive?.intOrNull
            val score = entry["score"]?.jsonPrimitive?.contentOrNull
            val supplementaryMetric = entry["supplementary_metric"]?.jsonObject
            val timestamp = entry["timestamp"]?.jsonPrimitive?.content
            val user = entry["user"]?.jsonObject
            buildJsonObject {
              put("display_score", displayScore)
              // Decode extra_data_base64 into a JSON array of its bytes
              when (extraData) {
                is String ->
                    put(
                        "extra_data_base64",
                        JsonArray(
                            Base64.decode(extraData, Base64.DEFAULT).map { JsonPrimitive(it) }))
                is JsonArray -> put("extra_data_base64", extraData)
              }
              // In the when above, decoded bytes are signed, so "AQI=" becomes [1,2] and "/w=="
              // becomes [-1]; an extra_data array is passed on under the same extra_data_base64
              // key without decoding.
              id?.let { put("id", it) }
              put("rank", rank)
              score?.let { put("score", it) }
              supplementaryMetric?.let { metric ->
                put(
                    "supplementary_metric",
                    buildJsonObject { metric.forEach { (key, value) -> put(key, value) } })
              }
              timestamp?.let { put("timestamp", it) }
              user?.let { userJson ->
                put("user", buildJsonObject { userJson.forEach { (key, value) -> put(key, value) } })
              }
            }
          }

      // The output object is built fresh, and the parsed responseJson is only read, never changed.
      val mappedResponseJson = buildJsonObject {
        put("data", JsonArray(mappedEntries))
        responseJson.forEach { (key, value) ->
          if (key != "data") {
            put(key, value)
          }
        }
      }
      Response.Success(Json.encodeToString(JsonObject.serializer(), mappedResponseJson))
    }
    is Response.Error -> serviceResponse
  }
}
