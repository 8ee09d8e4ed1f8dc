/*
 * Serializable destination record: apiName and displayName are required, while the deeplink
 * message and shareable URI may be omitted.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class Destination(
  public val apiName: String,
  public val deeplinkMessage: String? = null,
  public val displayName: String,
  public val shareableUri: String? = null
) {
  public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)

  /**
   * The empty companion object gives extension functions a Destination.Companion receiver.
   */
  public companion object {}
}
