/*
 * Holds ten optional string fields as a serializable record; each defaults to null, so any subset
 * can be built or decoded.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.Serializable
import app.broadcast.JsonCodec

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
     * Encodes the record with its generated serializer through the shared default JSON codec.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
