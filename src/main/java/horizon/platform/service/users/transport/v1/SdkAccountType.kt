/*
 * Serialized by @SerialName, where each wire string is the upper snake-case form of its constant
 * name. Unknown is first, at ordinal 0.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kind of an SDK account; wire names as SdkAccountTypeCompanion1 lists them. */
@Serializable
enum class SdkAccountType {
    @SerialName("UNKNOWN")
    Unknown,
    @SerialName("OCULUS")
    Oculus,
    @SerialName("FACEBOOK_GAMEROOM")
    FacebookGameroom
}
