/*
 * Holds optional age rating image and text, descriptor lists and a definition URI, mapped to
 * snake_case JSON keys.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class ContentRating(
    @SerialName("age_rating_image_uri") val ageRatingImageUri: String? = null,
    @SerialName("age_rating_text") val ageRatingText: String? = null,
    val descriptors: List<String>? = null,
    @SerialName("interactive_elements") val interactiveElements: List<String>? = null,
    @SerialName("rating_definition_uri") val ratingDefinitionUri: String? = null,
) {
    /**
     * Default Json skips fields left at their null default, so an all-null rating encodes as {}.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
