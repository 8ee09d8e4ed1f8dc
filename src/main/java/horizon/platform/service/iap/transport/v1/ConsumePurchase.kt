/*
 * Serializable body naming a SKU to consume, encoded to JSON by the shared codec.
 */
package horizon.platform.service.iap.transport.v1

import app.broadcast.JsonCodec

import kotlinx.serialization.Serializable

@Serializable
data class ConsumePurchase(
    val sku: String
) {
    fun toJson(): String {
        return JsonCodec.DEFAULT.encode(serializer(), this);
    }
}
