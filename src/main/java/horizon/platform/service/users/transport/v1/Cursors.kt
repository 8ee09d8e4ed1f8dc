/*
 * Serializable paging holder with an optional nested Paging and next/previous cursor strings,
 * rendered to JSON text by toJson.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Cursors(
    val cursors: Paging? = null,
    val next: String? = null,
    val previous: String? = null
) {
    /**
     * The default Json configuration omits properties still equal to their null defaults, so an
     * all-null instance encodes as {}.
     */
    fun toJson(): String {
        return Json.encodeToString(serializer(), this)
    }
}
