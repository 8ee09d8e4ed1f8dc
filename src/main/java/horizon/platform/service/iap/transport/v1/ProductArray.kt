/*
 * Wraps one page of products, with optional paging cursors, for JSON encoding.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class ProductArray(
    val products: List<Product>,
    val paging: Cursors? = null
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
