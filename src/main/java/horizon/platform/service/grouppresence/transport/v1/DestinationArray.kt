/*
 * Serializable destinations list with optional paging, turned into a JSON string by toJson.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class DestinationArray(
  public val destinations: List<Destination>,
  /** Paging information for the destinations list. */
  public val paging: Cursors? = null
) {
  public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
