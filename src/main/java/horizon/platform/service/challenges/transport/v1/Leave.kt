/*
 * Wraps the id of the challenge to leave and encodes it as a one-field JSON object.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
data class Leave(
    public val challengeId: String,
) {
    public fun toJson(): String {
        return Json.encodeToString(Leave.serializer(), this)
    }
}
