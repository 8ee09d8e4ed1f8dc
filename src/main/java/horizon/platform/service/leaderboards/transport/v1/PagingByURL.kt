/*
 * Carries one required paging URL and serializes it to JSON through the shared default codec.
 */
package horizon.platform.service.leaderboards.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class PagingByURL(
    val url: String,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(PagingByURL.serializer(), this)
}
