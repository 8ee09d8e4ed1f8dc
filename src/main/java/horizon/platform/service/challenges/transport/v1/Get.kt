/*
 * Request holding a single challenge id, encoded to a JSON string by the shared default codec.
 */
package horizon.platform.service.challenges.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class Get(val challengeId: String) {
  public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
