/*
 * Serialized through @SerialName strings that match the constant names exactly. Unknown is ordinal
 * 0 and the other three follow.
 */
package horizon.platform.service.useragecategory.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The age category of the user's account; wire names as AccountAgeCategoryCompanion1 lists them. */
@Serializable
enum class AccountAgeCategory {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("CH") CH,
    @SerialName("TN") TN,
    @SerialName("AD") AD,
}
