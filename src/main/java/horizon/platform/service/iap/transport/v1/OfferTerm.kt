/*
 * Terms run from weekly to biannual, each carried in JSON as its upper-case SerialName string.
 * Biweekly and Biannual are separate constants with separate strings, "BIWEEKLY" and "BIANNUAL".
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Billing or trial period of an offer; serialized in upper case. */
@Serializable
enum class OfferTerm {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("WEEKLY") Weekly,
    @SerialName("BIWEEKLY") Biweekly,
    @SerialName("MONTHLY") Monthly,
    @SerialName("QUARTERLY") Quarterly,
    @SerialName("SEMIANNUAL") Semiannual,
    @SerialName("ANNUAL") Annual,
    @SerialName("BIANNUAL") Biannual,
}
