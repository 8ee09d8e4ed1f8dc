/*
 * Serializable result carrying one flag that reports whether the avacam settings were launched.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LaunchAvacamSettingsResult(
  @SerialName("avacam_settings_launched") val avacamSettingsLaunched: Boolean,
) {
  /**
   * The JSON key is avacam_settings_launched, taken from SerialName.
   */
  fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
