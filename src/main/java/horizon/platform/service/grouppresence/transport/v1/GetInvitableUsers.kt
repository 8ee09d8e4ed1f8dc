/*
 * Carries invite options plus an optional cursor and direction flag, and encodes itself to JSON
 * with the shared default codec.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class GetInvitableUsers(
    val options: InviteOptions,
    val cursor: String? = null,
    val isAfter: Boolean? = null,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
