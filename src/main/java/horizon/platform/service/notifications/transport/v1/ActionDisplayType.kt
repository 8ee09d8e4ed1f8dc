/*
 * Wire enum for how an action button is shown. Encoding and decoding use the @SerialName strings,
 * such as TEXT_ONLY for TextOnly, never the Kotlin constant names.
 */
package horizon.platform.service.notifications.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a notification action is shown; wire names as ActionDisplayTypeCompanion1 lists them. */
@Serializable
enum class ActionDisplayType {
    @SerialName("ICONABLE") Iconable,
    @SerialName("ICONABLE_COLORLESS") IconableColorless,
    @SerialName("TEXT_ONLY") TextOnly,
    @SerialName("UNKNOWN") Unknown,
}
