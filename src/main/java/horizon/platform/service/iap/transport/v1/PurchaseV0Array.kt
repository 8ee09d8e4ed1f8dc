/*
 * Page of PurchaseV0 records, with an optional paging cursor, stored under the key "purchaseV0s".
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class PurchaseV0Array(
    val purchaseV0s: List<PurchaseV0>,
    val paging: Cursors? = null,
) {
    /**
     * A null paging value is left out of the JSON.
     */
    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }
}
