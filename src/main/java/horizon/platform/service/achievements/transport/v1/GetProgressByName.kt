/*
 * Holds a list of names plus optional cursor and isAfter fields, which toJson renders with the
 * default Json instance.
 */
package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetProgressByName(
    val names: List<String>,
    val cursor: String? = null,
    val isAfter: Boolean? = null
) {
    /**
     * The default Json does not encode default values, so a null cursor or isAfter is absent from
     * the output.
     */
    fun toJson(): String {
        return Json.encodeToString(GetProgressByName.serializer(), this)
    }
}
