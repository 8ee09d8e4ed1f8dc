/*
 * Reshapes replies to the can-launch query. A success body is parsed as JSON and rebuilt with only
 * the eligibility flag, while errors pass through unchanged.
 */
package horizon.platform.service.rateandreview

import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

fun mapCanLaunchRateAndReviewResponse(response: Response): Response {
  return when (response) {
    is Response.Success -> {
      // A success without a body stays a success with null data.
      val data = response.data ?: return Response.Success(null)
      // Throws if the body is not a JSON object; the provider's canLaunchRateAndReview catches
      // that and returns an internal error.
      val json = Json.parseToJsonElement(data).jsonObject
      val canViewerRateAndReview: Boolean? =
          json["can_viewer_rate_and_review"]?.jsonPrimitive?.boolean

      val newJsonObject = buildJsonObject {
        // For example, {"can_viewer_rate_and_review":true,"id":"5"} becomes
        // {"can_viewer_rate_and_review":true}, and {"id":"5"} becomes {}.
        canViewerRateAndReview?.let { put("can_viewer_rate_and_review", it) }
      }
      Response.Success(Json.encodeToString(newJsonObject))
    }
    is Response.Error -> response
  }
}

/**
 * Returns the node of the first edge when an edges array is present, otherwise the element itself.
 */
fun JsonElement.unwrapGraphApiEdge(): JsonElement {
  return this.jsonObject["edges"]?.jsonArray?.get(0)?.jsonObject?.get("node") ?: this
}
