/*
 * Serializable page of invites: a required invite list plus optional paging cursors, encoded
 * through the shared JsonCodec.DEFAULT codec.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class ApplicationInviteArray(
    val applicationInvites: List<ApplicationInvite>,
    val paging: Cursors? = null,
) {
    
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
    
}
