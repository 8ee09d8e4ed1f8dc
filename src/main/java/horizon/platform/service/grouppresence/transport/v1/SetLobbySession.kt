package horizon.platform.service.grouppresence.transport.v1

import common.JsonCodec
import kotlinx.serialization.Serializable

/**
 * With no SerialName, the JSON key is the property name, id.
 */
@Serializable
data class SetLobbySession(val id: String) {
    fun toJson(): String = JsonCodec.json.encodeToString(serializer(), this)

}
