/*
 * Wraps one paging URL and encodes it to JSON, for example {"url":"..."}.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class PagingByURL(val url: String) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
