/*
 * Wraps a single required identifier for JSON encoding.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrgScopedID(
    @SerialName("org_scoped_id")
    val id: String,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
