/*
 * Serializable trial offer whose snake_case JSON keys map to these fields; price is the only
 * property without a default.
 */
package horizon.platform.service.iap.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrialOffer(
    @SerialName("max_term_count")
    val maxTermCount: Int? = null,
    val price: Price,
    @SerialName("trial_term")
    val trialTerm: OfferTerm = OfferTerm.Unknown,
    @SerialName("trial_type")
    val trialType: OfferType = OfferType.Unknown,
) {
    public fun toJson(): String {
        // Encodes with this class's generated serializer through the shared default codec.
        return JsonCodec.DEFAULT.encode(serializer(), this)
    }
}
