/*
 * Wraps multiplayer error options in a request that encodes itself to JSON with the shared default
 * codec.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class LaunchMultiplayerErrorDialog(
    val options: MultiplayerErrorOptions
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
