/*
 * Serializable billing plan pairing a required paid offer with optional trial offers, encoded to
 * JSON under snake_case keys by the shared codec.
 */
package horizon.platform.service.iap.transport.v1

import app.broadcast.JsonCodec

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BillingPlan(
    @SerialName("paid_offer")
    val paidOffer: PaidOffer,
    @SerialName("trial_offers")
    val trialOffers: List<TrialOffer>? = null
) {
    fun toJson(): String {
        return JsonCodec.DEFAULT.encode(serializer(), this);
    }
}
