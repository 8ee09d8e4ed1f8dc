/*
 * Holds a report flow's outcome as JSON keyed by property names.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LaunchReportFlowResult(
    val didCancel: Boolean,
    val userReportId: String? = null
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
