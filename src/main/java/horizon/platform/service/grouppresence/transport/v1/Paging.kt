/*
 * Holds optional before and after paging cursors and encodes them to a JSON string.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Paging(val before: String? = null, val after: String? = null) {
    /**
     * Default Json omits properties left at their null default, so Paging() encodes as {}.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
