/*
 * Wraps a list of InstalledApplication records so toJson emits them inside one JSON object.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class InstalledApplicationArray(
    val installedApplications: List<InstalledApplication>
) {
    fun toJson(): String =
        Json.encodeToString(serializer(), this)
}
