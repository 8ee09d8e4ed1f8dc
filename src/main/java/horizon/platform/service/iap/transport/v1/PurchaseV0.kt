/*
 * Purchase record whose JSON keys are snake_case names set by SerialName. It holds a required
 * grant time and purchase id, plus a nested PurchaseItem stored under the key "item".
 */
package horizon.platform.service.iap.transport.v1

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class PurchaseV0(
    @SerialName("developer_payload")
    val developerPayload: String? = null,
    @SerialName("expiration_time")
    @Serializable(LocalDateTimeSerializer::class)
    val expirationTime: LocalDateTime? = null,
    @SerialName("grant_time")
    @Serializable(LocalDateTimeSerializer::class)
    val grantTime: LocalDateTime,
    @SerialName("id")
    val purchaseId: String,
    @SerialName("reporting_id")
    val reportingId: String? = null,
    val item: PurchaseItem
) {
    /**
     * Null optional fields are omitted from the output, because the default Json does not encode
     * default values.
     */
    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }
}
