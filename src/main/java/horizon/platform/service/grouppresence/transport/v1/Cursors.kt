/*
 * Serializable paging data holding next and previous cursor strings, all optional and null by
 * default.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class Cursors(
  public val cursors: Paging? = null,
  public val next: String? = null,
  public val previous: String? = null
) {
  /**
   * Encodes through the shared default codec using the generated serializer.
   */
  public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
