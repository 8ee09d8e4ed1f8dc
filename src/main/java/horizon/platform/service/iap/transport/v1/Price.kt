/*
 * Holds a price as a whole count of hundredths, so 1999 means 19.99, plus a currency string and
 * preformatted text; toJson writes all three as JSON.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Price (

@SerialName(value = "amount_in_hundredths")
    val amountInHundredths: Long,

@SerialName(value = "currency")
    val currency: String,
@SerialName(value = "formatted")
    val formatted: String,

)
{
    fun toJson(): String {
        return Json.encodeToString(Price.serializer(), this)
    }
}
