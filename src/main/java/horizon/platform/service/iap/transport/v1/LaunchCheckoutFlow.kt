/*
 * Wire request naming a single SKU to check out, encoded to JSON by the shared default codec.
 */
package horizon.platform.service.iap.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class LaunchCheckoutFlow(
  val sku: String
) {
  public fun toJson(): String = JsonCodec.DEFAULT.encode(LaunchCheckoutFlow.serializer(), this)
}
