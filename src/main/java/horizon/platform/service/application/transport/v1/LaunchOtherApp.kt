/*
 * Serializable request that names an app by id, with optional deeplink options, and encodes itself
 * to JSON.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LaunchOtherApp(
    @SerialName("app_id") val appId: String,
    @SerialName("deeplink_options") val deeplinkOptions: ApplicationOptions? = null,
) {
  fun toJson(): String {
    // The default Json configuration does not encode default values, so deeplink_options is left
    // out of the output while it is still null.
    return Json.encodeToString(LaunchOtherApp.serializer(), this)
  }
}
