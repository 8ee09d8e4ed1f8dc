/*
 * Serialized through @SerialName strings identical to the constant names. It has three values,
 * where AccountAgeCategory has four.
 */
package horizon.platform.service.useragecategory.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The age category an app reports for its user; wire names as AppAgeCategoryCompanion1 lists them. */
@Serializable
enum class AppAgeCategory {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("CH") CH,
    @SerialName("NCH") NCH,
}
