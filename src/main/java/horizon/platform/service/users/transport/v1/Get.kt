/*
 * Serializable request carrying a single user id, which toJson renders as JSON text keyed
 * "user_id".
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Get(
    @SerialName("user_id")
    val userId: String
){
    /**
     * Example: Get("u1") encodes to {"user_id":"u1"}, because the property is renamed and
     * required.
     */
    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }
}
