/*
 * Models a purchasable product as a kotlinx-serialization JSON record, with SerialName mapping
 * snake_case keys onto camelCase properties.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Product(
    @SerialName("billing_plans") val billingPlans: List<BillingPlan>? = null,
    @SerialName("content_rating") val contentRating: ContentRating? = null,
    @SerialName("cover_url") val coverUrl: String? = null,
    val description: String? = null,
    @SerialName("formatted_price") val formattedPrice: String,
    @SerialName("icon_url") val iconUrl: String? = null,
    val name: String,
    val price: Price,
    @SerialName("short_description") val shortDescription: String? = null,
    val sku: String,
    val type: ProductType = ProductType.Unknown
) {

    /**
     * Uses the default Json configuration, so properties still at their defaults, such as a null
     * coverUrl, are left out of the output.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)

}
