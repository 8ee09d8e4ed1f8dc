/*
 * Describes a join intent made of four optional identifiers, and encodes itself to JSON with the
 * shared default codec.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GroupPresenceJoinIntent(
    @SerialName("deeplink_message")
    val deeplinkMessage: String? = null,
    @SerialName("destination_api_name")
    val destinationApiName: String? = null,
    val lobbySessionId: String? = null,
    val matchSessionId: String? = null,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
