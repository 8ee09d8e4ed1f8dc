/*
 * Serializable payload with one optional field, deeplink_options, which toJson encodes to a JSON
 * string.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class InstallAppUpdateAndRelaunch(
    @SerialName("deeplink_options")
    val deeplinkOptions: ApplicationOptions? = null
) {
    /**
     * Default Json omits values equal to their defaults, so a null deeplinkOptions encodes as {}.
     */
    fun toJson(): String =
        Json.encodeToString(serializer(), this)
}
