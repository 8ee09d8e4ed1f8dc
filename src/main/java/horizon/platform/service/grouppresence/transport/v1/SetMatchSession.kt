/*
 * Serializes a match session id to JSON under the key id, like the lobby payload.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class SetMatchSession(val id: String) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
