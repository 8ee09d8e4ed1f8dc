package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The JSON key is "options", and RosterOptions needs its own serializer to compile.
 */
@Serializable
data class LaunchRosterPanel(val options: RosterOptions) {
    /** Serialise this instance to a JSON string. */
    fun toJson(): String = Json.encodeToString(serializer(), this)

}
