/*
 * InviteOnly goes on the wire as "INVITE_ONLY"; the other constants differ from their strings only
 * in case.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Who can see a challenge; SerialName pins each wire string. */
@Serializable
enum class ChallengeVisibility {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("INVITE_ONLY") InviteOnly,
    @SerialName("PUBLIC") Public,
    @SerialName("PRIVATE") Private,
}
