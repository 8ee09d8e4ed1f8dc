/*
 * Holds one page of purchases plus optional paging cursors, encoded to JSON through the shared
 * default codec.
 */
package horizon.platform.service.iap.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class PurchaseArray(
	val purchases: List<Purchase>,
	val paging: Cursors? = null
) {
	fun toJson() = JsonCodec.DEFAULT.encode(serializer(), this);
}
