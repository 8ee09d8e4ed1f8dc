/*
 * Wire request listing product SKUs with an optional cursor and isAfter flag, serialized to JSON
 * through the shared default codec.
 */
package horizon.platform.service.iap.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class GetProductsBySku(
  val skus: List<String>,
  val cursor: String? = null,
  val isAfter: Boolean? = null
) {
  public fun toJson(): String = JsonCodec.DEFAULT.encode(GetProductsBySku.serializer(), this)
}
