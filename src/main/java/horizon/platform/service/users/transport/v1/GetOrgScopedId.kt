/*
 * Serializable request holding one user id, which toJson emits as JSON under "user_id" with no
 * defaults.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetOrgScopedId(
    @SerialName("user_id")
    val userId: String
) {
    /**
     * Encoding uses the default Json instance, so GetOrgScopedId("u1") yields {"user_id":"u1"}.
     */
    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }
}
