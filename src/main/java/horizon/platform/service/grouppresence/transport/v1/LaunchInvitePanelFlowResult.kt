/*
 * Carries a list of invited users and encodes it as JSON with the shared default codec.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class LaunchInvitePanelFlowResult(
    @SerialName("invited_users")
    public val invitedUsers: List<User>
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
