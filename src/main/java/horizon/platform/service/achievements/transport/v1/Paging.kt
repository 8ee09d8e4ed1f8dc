/*
 * Holds optional before and after cursor strings, which toJson renders as a JSON object.
 */
package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Paging(
    val before: String? = null,
    val after: String? = null
) {
    /**
     * With both fields null, nothing is encoded and the result is {}.
     */
    fun toJson(): String {
        return Json.encodeToString(Paging.serializer(), this)
    }
}
