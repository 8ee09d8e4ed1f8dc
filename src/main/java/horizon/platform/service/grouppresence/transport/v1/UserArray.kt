/*
 * Serializable page of users with optional paging cursors, encoded to a JSON string through the
 * default codec.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class UserArray(
    val users: List<User>,
    val paging: Cursors? = null
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(UserArray.serializer(), this)
}
