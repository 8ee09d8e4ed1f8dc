/*
 * Filter values travel as the upper-snake strings that SerialName gives. ParticipatingOrInvited,
 * sent as "PARTICIPATING_OR_INVITED", is its own constant rather than a combination of the two
 * before it.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Which challenges a viewer lists. */
@Serializable
enum class ChallengeViewerFilter {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("ALL_VISIBLE") AllVisible,
    @SerialName("PARTICIPATING") Participating,
    @SerialName("INVITED") Invited,
    @SerialName("PARTICIPATING_OR_INVITED") ParticipatingOrInvited,
}
