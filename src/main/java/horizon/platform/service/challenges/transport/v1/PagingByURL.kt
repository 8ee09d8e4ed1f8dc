/*
 * Wraps one required url string, with no default, and encodes it to JSON with the shared default
 * codec.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.Serializable
import app.broadcast.JsonCodec

@Serializable
data class PagingByURL(
    val url: String
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
