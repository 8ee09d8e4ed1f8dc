/*
 * Durable, Consumable and Subscription, plus Unknown, are each encoded to and decoded from the
 * upper-case string in their SerialName annotation.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kind of an IAP product; serialized in upper case, Unknown when the type is missing. */
@Serializable
enum class ProductType {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("DURABLE") Durable,
    @SerialName("CONSUMABLE") Consumable,
    @SerialName("SUBSCRIPTION") Subscription,
}
