/*
 * Records whether a user or the developer made a challenge. SerialName gives each constant its
 * upper-snake JSON string, such as "USER_CREATED".
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a challenge was made; wire names as ChallengeCreationTypeCompanion1 lists them. */
@Serializable
enum class ChallengeCreationType {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("USER_CREATED") UserCreated,
    @SerialName("DEVELOPER_CREATED") DeveloperCreated,
}
