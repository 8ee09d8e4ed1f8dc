/*
 * Holds a request id and a list of user ids, and encodes them to JSON under the request_id and
 * user_ids keys.
 */
package horizon.platform.service.notifications.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class TriggerNotification
    constructor(
        @SerialName("request_id") val requestId: String,
        @SerialName("user_ids") val userIds: List<String>,
    ) {
    // Uses the default Json instance with the generated serializer, so field order follows the
    // constructor parameters.
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
