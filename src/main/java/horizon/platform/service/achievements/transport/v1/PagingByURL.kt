/*
 * Holds one URL and encodes it as JSON via the shared default codec.
 */
package horizon.platform.service.achievements.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class PagingByURL(
    val url: String,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
