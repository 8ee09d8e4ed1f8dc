package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Managed identity information.
 *
 * @property department Employee's department.
 * @property email Employee's email.
 * @property employeeNumber Employee's number.
 * @property externalId External identifier.
 * @property location Employee's work location.
 * @property manager Employee's manager.
 * @property name Employee's name.
 * @property organizationId Organization's ID.
 * @property organizationName Organization's name.
 * @property position Employee's position.
 */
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
     * Keys are the Kotlin property names such as employeeNumber, not snake_case. The default Json
     * instance skips fields still at their null default, so an empty ManagedInfo encodes as {}.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
