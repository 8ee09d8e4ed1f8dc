/*
 * Pairs a Price with an OfferTerm as one serializable offer, and toJson writes it as JSON with the
 * price nested as an object under "price".
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class PaidOffer (

    @SerialName(value = "price")
    val price: Price,

    /**
 * Omitted from the output while it is [OfferTerm.Unknown].
 */
@SerialName(value = "subscription_term")
    val subscriptionTerm: OfferTerm = OfferTerm.Unknown,

)
{
    fun toJson(): String {
        return Json.encodeToString(PaidOffer.serializer(), this)
    }
}
