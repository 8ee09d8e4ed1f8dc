/*
 * Carries one required nonce string, encoded by toJson with the default Json configuration.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class UserProof(
    @SerialName("nonce")
    val nonce: String,
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
