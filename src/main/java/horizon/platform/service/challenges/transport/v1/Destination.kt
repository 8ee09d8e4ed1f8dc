/*
 * Serializable destination record with required API and display names and an optional deeplink
 * message and URI, encoded to JSON by the shared codec.
 */
package horizon.platform.service.challenges.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class Destination(
    val apiName: String,
    val deeplinkMessage: String? = null,
    val displayName: String,
    val shareableUri: String? = null
) {
  public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
