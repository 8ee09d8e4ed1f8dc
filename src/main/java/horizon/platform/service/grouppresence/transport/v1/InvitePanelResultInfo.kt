/*
 * Holds one flag saying whether invites were sent, and encodes it as JSON with the shared default
 * codec.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class InvitePanelResultInfo(
    @SerialName("invites_sent")
    public val invitesSent: Boolean
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
