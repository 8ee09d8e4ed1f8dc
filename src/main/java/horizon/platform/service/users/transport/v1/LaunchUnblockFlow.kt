/*
 * Wraps the user id for an unblock flow as JSON, e.g. {"userId":"42"}.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LaunchUnblockFlow(val userId: String) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
