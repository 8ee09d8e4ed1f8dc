/*
 * Before and after paging cursors, both optional, encoded to JSON with the shared default codec.
 */
package horizon.platform.service.iap.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class Paging(
  public val before: String? = null,
  public val after: String? = null
) {
  public fun toJson(): String = JsonCodec.DEFAULT.encode(Paging.serializer(), this)
}
