/*
 * Models system VoIP state as a JSON record whose snake_case wire keys come from SerialName.
 */
package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class SystemVoipState(
  @SerialName("microphone_muted") val microphoneMuted: VoipMuteState = VoipMuteState.Unknown,
  @SerialName("passthrough") val passthrough: Boolean,
  @SerialName("shared_memory_handle") val sharedMemoryHandle: Int? = null,
  @SerialName("status") val status: SystemVoipStatus = SystemVoipStatus.Unknown,
) {
  /**
   * Default Json omits values left at their defaults, so SystemVoipState(passthrough = true)
   * encodes as {"passthrough":true}.
   */
  public fun toJson(): String = Json.encodeToString(serializer(), this)
}
