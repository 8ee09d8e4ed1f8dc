/*
 * Holds an optional cursor and direction flag, both null by default, and encodes them as JSON via
 * the shared default codec.
 */
package horizon.platform.service.achievements.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The flag is serialized under the key is_after.
 */
@Serializable
data class TransportPagination(
    val cursor: String? = null,
    @SerialName("is_after")
    val isAfter: Boolean? = null,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
