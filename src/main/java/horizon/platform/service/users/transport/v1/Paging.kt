/*
 * Holds optional before and after strings, both null by default, which toJson encodes with the
 * shared default codec.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class Paging(
    val before: String? = null,
    val after: String? = null
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
