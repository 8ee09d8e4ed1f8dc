/*
 * Serializable invite record whose only required field is id; every other field defaults to null,
 * so a missing key decodes as null.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplicationInvite(
    val destination: Destination? = null,
    val id: String,
    @SerialName("is_active")
    val isActive: Boolean? = null,
    val lobbySessionId: String? = null,
    val matchSessionId: String? = null,
    val recipient: User? = null,
) {
    
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
    
}
