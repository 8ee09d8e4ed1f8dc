/*
 * SerialName maps Unknown, IntroOffer and FreeTrial to "UNKNOWN", "INTRO_OFFER" and "FREE_TRIAL"
 * in JSON.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kind of a trial offer; serialized in upper case. */
@Serializable
enum class OfferType {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("INTRO_OFFER") IntroOffer,
    @SerialName("FREE_TRIAL") FreeTrial,
}
