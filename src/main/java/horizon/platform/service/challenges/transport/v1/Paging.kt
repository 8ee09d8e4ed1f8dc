/*
 * Carries optional before and after strings, both null by default, and encodes them to JSON with
 * the shared default codec.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.Serializable
import app.broadcast.JsonCodec

@Serializable
data class Paging(
    val before: String? = null,
    val after: String? = null
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
