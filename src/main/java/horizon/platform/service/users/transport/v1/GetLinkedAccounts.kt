/*
 * Serializable request wrapping a required UserOptions value, which toJson writes as JSON under
 * the key "user_options".
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetLinkedAccounts(
    @SerialName("user_options")
    val userOptions: UserOptions
) {
    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }
}
