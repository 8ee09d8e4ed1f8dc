/*
 * Carries an optional paging cursor and direction flag, encoded as JSON with isAfter under the key
 * is_after.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class TransportPagination(
    val cursor: String? = null,
    @SerialName("is_after") val isAfter: Boolean? = null,
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
