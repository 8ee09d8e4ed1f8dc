/*
 * Holds rich presence fields for a session and encodes them as JSON through JsonCodec.
 */
package horizon.platform.service.grouppresence

import app.broadcast.JsonCodec
import app.broadcast.KeyBase
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RichPresenceJSON(
    @SerialName("deeplink_message_override") var deeplinkMessageOverride: String = "",
    @SerialName("api_name") var destinationApiName: String = "",
    @SerialName("is_joinable") var isJoinable: Boolean? = null,
    var lobbySessionId: String = "",
    var matchSessionId: String = ""
) : KeyBase() {
  /**
   * Uses the generated serializer, so three fields appear under their SerialName keys, not
   * property names.
   */
  fun toJson(): String = JsonCodec.encode(RichPresenceJSON.serializer(), this)
}
