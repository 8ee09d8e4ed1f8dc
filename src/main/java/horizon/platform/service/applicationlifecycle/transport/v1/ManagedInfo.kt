/*
 * Holds optional identity fields for a managed user, every one defaulting to null, and turns them
 * into a JSON string with kotlinx.serialization.
 */
package horizon.platform.service.applicationlifecycle.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** Managed identity information. */
@Serializable
public data class ManagedInfo(
    val department: String? = null,
    val email: String? = null,
    val employeeNumber: String? = null,
    val externalId: String? = null,
    val location: String? = null,
    val manager: String? = null,
    val name: String? = null,
    val organizationId: String? = null,
    val organizationName: String? = null,
    val position: String? = null,
) {
    /**
     * The default Json instance leaves out any property still equal to its default, so fields left
     * null do not appear in the output.
     */
    public fun toJson(): String = Json.encodeToString(serializer(), this)
}
