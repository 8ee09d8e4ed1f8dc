package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so keys absent from the payload decode as null
 * rather than failing.
 */
@Serializable
data class ManagedInfo(
    /**
     * Representation of the user's department name.
     */
    val department: String? = null,

    /**
     * Representation of the user's email address.
     */
    val email: String? = null,

    /**
     * Representation of the user's employee number.
     */
    val employeeNumber: String? = null,

    /**
     * Representation of the user's external identifier.
     */
    val externalId: String? = null,

    /**
     * Representation of the user's location.
     */
    val location: String? = null,

    /**
     * Representation of the user's manager's name.
     */
    val manager: String? = null,

    /**
     * The user's name.
     */
    val name: String? = null,

    /**
     * Representation of the ID for the organization that manages the user's account.
     */
    val organizationId: String? = null,

    /**
     * Representation of the name of the organization that manages the user's account.
     */
    val organizationName: String? = null,

    /**
     * Representation of the user's position.
     */
    val position: String? = null
) {
    /**
     * Encodes this instance with its generated serializer through _17O.A03.A01.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
