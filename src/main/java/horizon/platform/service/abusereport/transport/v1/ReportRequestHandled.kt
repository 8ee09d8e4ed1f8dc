/*
 * Wraps a ReportRequestResponse so that toJson encodes it as a JSON object under the "response"
 * key.
 */
package horizon.platform.service.abusereport.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class ReportRequestHandled(val response: ReportRequestResponse) {

    fun toJson(): String = Json.encodeToString(serializer(), this)
}
