/*
 * Holds the settings applied to newly created VoIP connections as a JSON record with snake_case
 * keys.
 */
package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class VoipOptions(
  @SerialName("bitrate_for_new_connections") val bitrateForNewConnections: VoipBitrate = VoipBitrate.B32000,
  @SerialName("create_new_connection_use_dtx") val createNewConnectionUseDtx: VoipDtxState = VoipDtxState.Enabled,
) {
  /**
   * Default Json omits default values, so VoipOptions() encodes as {}.
   */
  public fun toJson(): String = Json.encodeToString(serializer(), this)
}
