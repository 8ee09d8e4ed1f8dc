/*
 * Purchase item with a SKU and an optional product type, which can be written out as JSON.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class PurchaseItem(
    val sku: String,
    val type: ProductType? = null,
) {
    /**
     * The default Json leaves out properties still at their defaults, so a null type is omitted.
     */
    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }
}
