/*
 * Holds optional before and after cursors, each null unless set, serialized to JSON by the shared
 * codec.
 */
package horizon.platform.service.leaderboards.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class Paging(
    val before: String? = null,
    val after: String? = null,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(Paging.serializer(), this)
}
