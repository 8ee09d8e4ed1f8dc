/*
 * Serializable set of optional user directory attributes; every field defaults to null, so a
 * record may carry any subset of them.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class ManagedInfo(
    val department: String? = null,
    val email: String? = null,
    val employeeNumber: String? = null,
    val externalId: String? = null,
    val location: String? = null,
    val manager: String? = null,
    val name: String? = null,
    val organizationId: String? = null,
    val organizationName: String? = null,
    val position: String? = null
) {
    /**
     * Encodes with the shared default codec and the generated serializer.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
