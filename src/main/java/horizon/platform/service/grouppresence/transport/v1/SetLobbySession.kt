/*
 * Serializes a lobby session id to JSON; without SerialName, the key stays id.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class SetLobbySession(val id: String) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)

}
