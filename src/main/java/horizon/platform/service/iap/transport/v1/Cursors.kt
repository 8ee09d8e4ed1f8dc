/*
 * Carries optional next and previous cursor strings and a nested Paging value; toJson leaves out
 * the null ones.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Cursors(
    val cursors: Paging? = null,
    val next: String? = null,
    val previous: String? = null,
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
