/*
 * Holds whether the report flow was cancelled and an optional report ID; the default Json leaves
 * out a null ID when encoding.
 */
package horizon.platform.service.abusereport.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LaunchReportFlowResult(val didCancel: Boolean, val userReportId: String? = null) {

    fun toJson(): String = Json.encodeToString(serializer(), this)
}
